package closelog

import android.content.Context
import app.attrs.StringDecoder
import app.events.CoreTracker

/** Counts the close of the profile screen (core tracking event). */
object CloseLog {
    fun log(context: Context) {
        CoreTracker.trackEvent(context, StringDecoder.decode("", ""))
    }
}
