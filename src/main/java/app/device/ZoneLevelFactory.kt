/*
 * Builds three fixed sets of three StressIntervalInfo entries. Each entry carries an index, a
 * localized label, two bounds, an icon, an ARGB colour value and a list of integer indices. Sets A
 * and B take their bounds in pairs from levelValues, while set C uses constant spans.
 */
package app.device

import android.content.Context
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.bean.StressIntervalInfo

object ZoneLevelFactory {
    /**
     * levelValues needs at least six entries, because the pairs (0,1), (2,3) and (4,5) feed the
     * three entries in order; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    fun buildLevelsSetA(context: Context, levelValues: IntArray): List<StressIntervalInfo> {
        val list = mutableListOf<StressIntervalInfo>()
        list.add(StressIntervalInfo(0, context.getString(ResourceIds.levelAFirst), levelValues[0], levelValues[1], DrawableIds.levelIconHigh, 0xFF1190FFL, listOf(0, 1)))
        list.add(StressIntervalInfo(1, context.getString(ResourceIds.levelASecond), levelValues[2], levelValues[3], DrawableIds.levelIconLow, 0xFF2CBB78L, listOf(2)))
        list.add(StressIntervalInfo(2, context.getString(ResourceIds.levelAThird), levelValues[4], levelValues[5], DrawableIds.levelIconNormal, 0xFFFF3700L, listOf(3)))
        return list
    }

    fun buildLevelsSetB(context: Context, levelValues: IntArray): List<StressIntervalInfo> {
        val list = mutableListOf<StressIntervalInfo>()
        list.add(StressIntervalInfo(0, context.getString(ResourceIds.levelBFirst), levelValues[0], levelValues[1], DrawableIds.levelIconHigh, 0xFFFF3700L, listOf(0, 1, 2)))
        list.add(StressIntervalInfo(1, context.getString(ResourceIds.levelBSecond), levelValues[2], levelValues[3], DrawableIds.levelIconNormal, 0xFF1190FFL, listOf(3)))
        list.add(StressIntervalInfo(2, context.getString(ResourceIds.levelBThird), levelValues[4], levelValues[5], DrawableIds.levelIconLow, 0xFF2CBB78L, listOf(4, 5, 6)))
        return list
    }

    fun buildLevelsSetC(context: Context): List<StressIntervalInfo> {
        val list = mutableListOf<StressIntervalInfo>()
        // These spans join the ZoneDefaults bands in pairs (1-12 with 13-29, 30-49 with 50-69,
        // 70-84 with 85-100), matching the index lists 0-1, 2-3 and 4-5.
        list.add(StressIntervalInfo(0, context.getString(ResourceIds.levelCLow), 1, 29, DrawableIds.levelIconLow, 0xFF2CBB78L, listOf(0, 1)))
        list.add(StressIntervalInfo(1, context.getString(ResourceIds.rangeNormal), 30, 69, DrawableIds.levelIconNormal, 0xFF1190FFL, listOf(2, 3)))
        list.add(StressIntervalInfo(2, context.getString(ResourceIds.levelCHigh), 70, 100, DrawableIds.levelIconHigh, 0xFFFF3700L, listOf(4, 5)))
        return list
    }
}
