package pickerlog

import android.content.Context
import app.attrs.StringDecoder
import app.events.CoreTracker

/** Counts the opening of the gender picker (core tracking event). */
object PickerDialogLog {
    fun log(context: Context) {
        CoreTracker.trackEvent(context, StringDecoder.decode("", ""))
    }
}
