package app.common

import android.content.Context
import app.stats.Logger
import java.text.SimpleDateFormat

/** The achievement cards' view of the app: its log, its distance unit and its date format. */
class Sc private constructor() {
    fun log(message: String) = Logger.log(message)

    /** Whether distances are shown in km (the app's unit setting, asked through the bridge). */
    fun isDomestic(key: String): Boolean = Logger.bridge.hasAchievement(key)

    fun dateFormat(context: Context): SimpleDateFormat = Logger.bridge.getDateFormat(context)

    companion object {
        val instance: Sc = Sc()
    }
}
