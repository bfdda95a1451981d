package analytics

import android.content.Context
import app.attrs.StringDecoder
import app.events.AnalyticsLogger

/**
 * Screen events of the main screen and the guides, under their own first-level event name (as
 * ViewLogger and ActionLogger do for theirs).
 */
object Analytics {

    fun logEvent(context: Context?, secondEventName: String, param: String? = null) {
        AnalyticsLogger.getInstance().logEventWithParam(context, StringDecoder.decode("", ""), secondEventName, param)
    }
}
