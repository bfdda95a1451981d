package app.table

import android.content.Context
import app.bean.StressIntervalInfo
import app.device.HrvAlgorithm
import app.device.ZoneLevelFactory

/** Energy results: the level of a score, the ranges shown, and their texts. */
object TableLookup {
    fun dailyItems(context: Context, bodyConditionCopyWriting: String): List<Int> =
        Documentation.ENERGY.textsFor(bodyConditionCopyWriting, 1)

    fun hourlyIndex(gender: Int, age: Int, energy: Int, recovery: Int): Level =
        Documentation.ENERGY.getPrimaryLevels()[HrvAlgorithm.energyLevel(energy.toDouble())]

    fun hourlyList(context: Context, gender: Int, age: Int): List<StressIntervalInfo> =
        ZoneLevelFactory.buildLevelsSetA(context, intArrayOf(1, 50, 51, 75, 76, 100))
}
