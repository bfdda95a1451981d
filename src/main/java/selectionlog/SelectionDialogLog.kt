package selectionlog

import android.content.Context
import app.attrs.StringDecoder
import app.events.CoreTracker

/** Counts the opening of the first-day-of-week dialog (core tracking event). */
object SelectionDialogLog {
    fun log(context: Context) {
        CoreTracker.trackEvent(context, StringDecoder.decode("", ""))
    }
}
