package selectionevent

import android.content.Context
import app.attrs.StringDecoder
import app.events.ViewLogger

/** Logs the opening of the first-day-of-week dialog (page event). */
object SelectionDialogEvent {
    fun log(context: Context) {
        ViewLogger.logEvent(context, StringDecoder.decode("", ""))
    }
}
