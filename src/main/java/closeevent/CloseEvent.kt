package closeevent

import android.content.Context
import app.attrs.StringDecoder
import app.events.ViewLogger

/** Logs the close of the profile screen (page event). */
object CloseEvent {
    fun log(context: Context) {
        ViewLogger.logEvent(context, StringDecoder.decode("", ""))
    }
}
