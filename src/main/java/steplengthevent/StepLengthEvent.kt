package steplengthevent

import android.content.Context
import app.attrs.StringDecoder
import app.events.ViewLogger

/** Logs the way from the profile screen to the step length screen (page event). */
object StepLengthEvent {
    fun log(context: Context) {
        ViewLogger.logEvent(context, StringDecoder.decode("", ""))
    }
}
