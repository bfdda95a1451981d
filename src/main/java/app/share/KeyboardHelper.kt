/*
 * Hides the soft keyboard for the window a view is attached to, returning quietly when the view is
 * null, has no window token, or the system service lookup gives null.
 */
package app.share

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.attrs.StringDecoder

abstract class KeyboardHelper {
    companion object {
        fun hideKeyboard(context: Context, view: View?) {
            val token = view?.windowToken ?: return
            val imm = context.applicationContext
                .getSystemService(StringDecoder.decode("", "")) as InputMethodManager? ?: return
            imm.hideSoftInputFromWindow(token, 0)
        }
    }
}
