package offsetevent

import android.content.Context
import app.attrs.StringDecoder
import app.events.ViewLogger

/** Logs the opening of the weight dialog (page event). */
object OffsetDialogEvent {
    fun log(context: Context) {
        ViewLogger.logEvent(context, StringDecoder.decode("", ""))
    }
}
