package app.util2

import android.content.Context
import android.widget.Toast

/**
 * Displays a short-duration toast message with the given [message].
 *
 * This is a convenience extension to simplify creating and showing a standard Android [Toast].
 */
fun Context.makeToast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_SHORT).also { it.show() }
