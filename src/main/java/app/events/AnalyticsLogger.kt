/*
 * Builds event subject strings and hands them to EventLogger in app.events2. Each log method
 * returns without logging when secondEventName is empty, and otherwise adds optional values to it.
 * logEventWithParams joins them through joinSnakeCase, logEventWithParam joins with a plain
 * underscore, and logEventWithSuffix uses a decoded separator and logs once.
 */
package app.events

import android.content.Context
import android.os.Build
import app.attrs.StringDecoder

object AnalyticsLogger {
    @JvmStatic
    fun getInstance(): AnalyticsLogger = this

    /**
     * Drops empty parts and puts one underscore between neighbours unless either side already has
     * one at that boundary, then trims underscores from both ends. For example, ("_x_", "", "y")
     * first gives "_x_y" and then "x_y".
     */
    private fun joinSnakeCase(vararg parts: String): String {
        if (parts.isEmpty()) return ""
        val filtered = ArrayList<String>()
        for (part in parts) {
            if (part.isNotEmpty()) filtered.add(part)
        }
        if (filtered.isEmpty()) return ""
        val result = StringBuilder()
        var idx = 0
        for (part in filtered) {
            val prevChar = if (result.isNotEmpty()) result[result.length - 1] else null
            val nextChar = part[0]
            if (idx > 0 && prevChar != null && prevChar != '_' && nextChar != '_') {
                result.append('_')
            }
            result.append(part)
            idx++
        }
        return result.toString().trim('_')
    }

    /**
     * Recomputed on each read from the running device's model and release.
     */
    val deviceInfo: String
        get() {
            val model = Build.MODEL
            val version = Build.VERSION.RELEASE
            return "Model " + model + StringDecoder.decode("fomhPON8") + version
        }

    fun logEventWithValue(context: Context?, eventTitle: String, secondEventName: String, value: String?) {
        if (secondEventName.isEmpty()) return
        app.events2.EventLogger.logWithSuffix(context, eventTitle, secondEventName, value)
    }

    fun logEventWithParam(
        context: Context?,
        eventTitle: String,
        secondEventName: String,
        paramValue: String?
    ) {
        if (secondEventName.isEmpty()) return
        val subjectText =
            if (paramValue != null && !paramValue.isEmpty()) secondEventName + "_" + paramValue else secondEventName
        app.events2.EventLogger.logEvent(context, eventTitle, subjectText)
    }

    /**
     * Null and empty params are skipped, and with none left the subject is secondEventName
     * unchanged; ("open", null, "home", "") gives "open_home".
     */
    fun logEventWithParams(context: Context?, eventTitle: String, secondEventName: String, vararg params: String?) {
        if (secondEventName.isEmpty()) return
        val validValues = ArrayList<String>()
        for (v in params) {
            if (v != null && v.isNotEmpty()) validValues.add(v)
        }
        var subjectText = secondEventName
        if (!validValues.isEmpty()) {
            val parts = ArrayList<String>()
            parts.add(secondEventName)
            for (v in validValues) parts.add(v)
            subjectText = joinSnakeCase(*parts.toTypedArray())
        }
        app.events2.EventLogger.logEvent(context, eventTitle, subjectText)
    }

    /**
     * Unlike the other log methods, this one goes through logOnce.
     */
    fun logEventWithSuffix(context: Context?, eventTitle: String, secondEventName: String, suffix: String?) {
        if (secondEventName.isEmpty()) return
        val subjectText =
            if (suffix != null && !suffix.isEmpty()) secondEventName + StringDecoder.decode("gxmr") + suffix else secondEventName
        app.events2.EventLogger.logOnce(context, eventTitle, subjectText)
    }
}
