package app.logging

import android.content.Context
import app.attrs.StringDecoder
import app.events.CoreTracker

/** Counts a screen's event (core tracking event) with the context it is called from. */
object LoggerHolder {
    /** Counts the screen being opened. */
    fun init(context: Context) = log(context)

    fun log(context: Context) {
        CoreTracker.trackEvent(context, StringDecoder.decode("", ""))
    }
}
