package settings

import flowprefs.intFlowPref
import flowprefs.longFlowPref
import kotpref.BasePrefs

/**
 * The blood-pressure measuring counters that the result page keeps when opened from a measurement, as
 * AppSettings3 keeps the heart-rate ones: results shown (measureCount), the day last counted (measureDay, a
 * day key) and the days counted (measureDayCount).
 */
object HistoryRepository : BasePrefs() {
    override val prefName: String get() = "bp_measure_settings"

    val measureCount by intFlowPref("bp_measure_count", 0)
    val measureDay by longFlowPref("bp_measure_day", 0L)
    val measureDayCount by intFlowPref("bp_measure_day_count", 0)
}
