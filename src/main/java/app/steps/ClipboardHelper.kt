/*
 * Puts text on the system clipboard as a plain-text clip, using the application context. Any
 * Throwable is printed and swallowed.
 */
package app.steps

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.attrs.StringDecoder

object ClipboardHelper {
    fun copyToClipboard(context: Context, text: String) {
        try {
            // If the service is not a ClipboardManager, the safe cast gives null and the ?. below
            // skips the copy.
            val clipboard: ClipboardManager? =
                context.applicationContext.getSystemService(StringDecoder.decode("", "")) as? ClipboardManager
            val clip = ClipData.newPlainText(StringDecoder.decode("", ""), text)
            clipboard?.setPrimaryClip(clip)
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
    }
}
