package offsetlog

import android.content.Context
import app.attrs.StringDecoder
import app.events.CoreTracker

/** Counts the opening of the weight dialog (core tracking event). */
object OffsetDialogLog {
    fun log(context: Context) {
        CoreTracker.trackEvent(context, StringDecoder.decode("", ""))
    }
}
