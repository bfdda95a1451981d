package openlog

import android.content.Context
import app.attrs.StringDecoder
import app.events.CoreTracker

/** Counts the opening of the profile screen (core tracking event). */
object CustomizationOpenLog {
    fun log(context: Context) {
        CoreTracker.trackEvent(context, StringDecoder.decode("", ""))
    }
}
