package app.table

import android.content.Context
import app.bean.StressIntervalInfo
import app.device.HrvAlgorithm
import app.device.ZoneLevelFactory

/** HRV results: the level of a value for the age and gender, the ranges shown, and their texts. */
object DailyTable {
    fun index(gender: Int, age: Int, hrv: Int, max: Int): Level =
        Documentation.HRV.getPrimaryLevels()[HrvAlgorithm.hrvLevel(gender, age, hrv)]

    fun list(context: Context, gender: Int, age: Int): List<StressIntervalInfo> =
        ZoneLevelFactory.buildLevelsSetB(context, HrvAlgorithm.hrvBounds(gender, age))

    fun items(context: Context, healthCopyWriting: String): List<Int> =
        Documentation.HRV.textsFor(healthCopyWriting, 1)
}
