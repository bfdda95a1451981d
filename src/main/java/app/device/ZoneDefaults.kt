/*
 * Supplies fixed score bands, a coin-flip flag and lookups of level values in a Documentation
 * table. Each lookup finds the level whose getIndex equals levelIndex and hands it to
 * ZoneValueCalculator, which picks an entry by the parity of value; a missing level yields 0.
 */
package app.device

import app.attrs.StringDecoder
import app.bean.ResultBpmDescRangeBean
import app.table.Documentation
import kotlin.random.Random

object ZoneDefaults {
    val keyName = StringDecoder.decode("", "")
    /**
     * Each triple is passed in order as the three ResultBpmDescRangeBean constructor arguments: a
     * first element from 1 to 6, then spans that cover 1 to 100 without gaps.
     */
    private val ZONE_A = intArrayOf(1, 1, 12)
    private val ZONE_B = intArrayOf(2, 13, 29)
    private val ZONE_C = intArrayOf(3, 30, 49)
    private val ZONE_D = intArrayOf(4, 50, 69)
    private val ZONE_E = intArrayOf(5, 70, 84)
    private val ZONE_F = intArrayOf(6, 85, 100)

    private fun toBand(bounds: IntArray): ResultBpmDescRangeBean {
        return ResultBpmDescRangeBean(bounds[0], bounds[1], bounds[2])
    }

    fun getFlag(): Int = pickRandomFlag()

    private fun pickRandomFlag(): Int {
        // The draw covers 0..100, which is 101 values, so 1 comes out for the 50 values 51..100, a
        // little under half the time.
        return if ((0..100).random(Random) > 50) 1 else 0
    }

    fun lookupPrimary(documentation: Documentation, value: Int, levelIndex: Int): Int {
        val level = documentation.getPrimaryLevels().find { levelIndex == it.getIndex() }
        return level?.let { ZoneValueCalculator.valueForLevel(it, value) } ?: 0
    }

    fun lookupSecondary(documentation: Documentation, value: Int, levelIndex: Int): Int {
        val level = documentation.getSecondaryLevels().find { levelIndex == it.getIndex() }
        return level?.let { ZoneValueCalculator.valueForLevel(it, value) } ?: 0
    }

    fun lookupSecondaryLevel(documentation: Documentation, value: Int, levelIndex: Int): Int {
        val level = documentation.getSecondaryLevels().find { levelIndex == it.getIndex() }
        return level?.let { ZoneValueCalculator.maxForLevel(it, value) } ?: 0
    }

    fun getBands(): List<ResultBpmDescRangeBean> {
        val bands = mutableListOf<ResultBpmDescRangeBean>()
        bands.add(toBand(ZONE_A))
        bands.add(toBand(ZONE_B))
        bands.add(toBand(ZONE_C))
        bands.add(toBand(ZONE_D))
        bands.add(toBand(ZONE_E))
        bands.add(toBand(ZONE_F))
        return bands
    }
}
