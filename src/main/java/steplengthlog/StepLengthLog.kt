package steplengthlog

import android.content.Context
import app.attrs.StringDecoder
import app.events.CoreTracker

/** Counts the way from the profile screen to the step length screen (core tracking event). */
object StepLengthLog {
    fun log(context: Context) {
        CoreTracker.trackEvent(context, StringDecoder.decode("", ""))
    }
}
