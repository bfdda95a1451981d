package dialogs

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.language.ActivityTabStore
import java.util.Locale

/** A tip with one button that closes it. */
fun Activity.showTipDialog(@StringRes textId: Int) {
    if (isFinishing || isDestroyed) return
    AlertDialog.Builder(this)
        .setMessage(textId)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

/** The locale the app is shown in (the language chosen in the app, or the system's). */
fun Context.currentLocale(): Locale = ActivityTabStore.currentLocale
