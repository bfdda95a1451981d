package prefs

import android.content.Context
import app.core3.AppContext
import app.settings2.AppSettings3
import kotlinx.coroutines.flow.Flow

/** Heart-rate choices the user made. */
object HeartRatePrefs {
    /** The user asked not to see the state sheet after a measurement again ("no more" on the sheet). */
    val skipStateDialogFlow: Flow<Boolean>
        get() = AppSettings3.instance.newRecordNoMore

    /** The measuring screen has been opened at least once. */
    var measureVisited: Boolean
        get() = prefs().getBoolean("measure_visited", false)
        set(value) = prefs().edit().putBoolean("measure_visited", value).apply()

    private fun prefs() = AppContext.appContext.getSharedPreferences("heart_rate_prefs", Context.MODE_PRIVATE)
}
