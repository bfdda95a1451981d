package openevent

import android.content.Context
import app.attrs.StringDecoder
import app.events.ViewLogger

/** Logs the opening of the profile screen (page event). */
object CustomizationOpenEvent {
    fun log(context: Context) {
        ViewLogger.logEvent(context, StringDecoder.decode("", ""))
    }
}
