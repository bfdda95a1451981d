/*
 * Sends session events to the shared AnalyticsLogger under one decoded first name. It also turns
 * remote-config permission-dialog settings into a text label.
 */
package app.events

import android.content.Context
import app.attrs.StringDecoder
import app.remoteconfig.RemoteConfig

object SessionLogger {

    fun logEvent(context: Context?, secondEventName: String, param: String? = null) {
        AnalyticsLogger.getInstance().logEventWithParam(context, StringDecoder.decode("", ""), secondEventName, param)
    }

    fun logEventTimed(context: Context?, secondEventName: String, param: String? = null) {
        AnalyticsLogger.getInstance().logEventWithSuffix(context, StringDecoder.decode("", ""), secondEventName, param)
    }

    fun formatElapsed(context: Context?): String {
        if (RemoteConfig.isPermissionDialogCloseButtonOn(context)) {
            // When the close button is on, the result is the configured delay divided by 1000, as
            // text.
            return "" + RemoteConfig.getPermissionDialogCloseDelay(context) / 1000 + ""
        }
        // When the close button is off, the delay is ignored and a fixed decoded string is
        // returned.
        return StringDecoder.decode("", "")
    }
}
