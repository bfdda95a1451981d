package pickerevent

import android.content.Context
import app.attrs.StringDecoder
import app.events.ViewLogger

/** Logs the opening of the gender picker (page event). */
object PickerDialogEvent {
    fun log(context: Context) {
        ViewLogger.logEvent(context, StringDecoder.decode("", ""))
    }
}
