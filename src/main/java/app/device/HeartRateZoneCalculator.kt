/*
 * Maps a HeartRateInfo to a list of zone integers. getZones first records min and max bounds from
 * bpmOrder. For ages above 17 it then matches bpm against gender-specific documents from
 * ZoneDocumentLoader, and otherwise against age bands from ZoneMarkerFactory. Both paths take the
 * first entry whose age span holds the age, and return an empty list when nothing matches or an
 * exception is thrown.
 */
package app.device

import android.content.Context
import app.bean.RestingConfigBean
import app.bean.ResultBpmDescBean
import app.bean.StressIntervalInfo
import app.bean.ZoneKind
import app.data.HeartRateInfo
import app.health.GenderUtils
import kotlin.random.Random

object HeartRateZoneCalculator {
    /**
     * Overwritten by every getZones call and kept until the next one.
     */
    var minHeartRate = 0
        private set
    var maxHeartRate = 0
        private set

    private fun zonesFromRanges(bpm: Int, age: Int, ranges: List<RestingConfigBean>): List<Int> {
        var zones: List<Int> = emptyList()
        try {
            val config = ranges.find { age in it.minAge..it.maxAge }
            config?.let {
                val level = rangeFor(it, bpm)
                zones = level.getZones()
            }
        } catch (e: Exception) { }
        return zones
    }

    private fun zonesFromDocument(bpm: Int, age: Int, gender: Int, documents: List<ResultBpmDescBean>): List<Int> {
        var zones: List<Int> = emptyList()
        try {
            val doc = documents.find { age in it.minAge..it.maxAge }
            doc?.let {
                val range = it.range.find { r -> bpm in r.getRangeStart()..r.getRangeEnd() }
                range?.let { r ->
                    val type = ZoneKind.values()[r.getType()]
                    zones = type.levelsFor(age, gender, bpm)
                }
            }
        } catch (e: Exception) { }
        return zones
    }

    // Takes the first two digits of bpmOrder; a missing digit becomes a random 0 or 1
    private fun updateBounds(info: HeartRateInfo?) {
        if (info == null) return
        val order = info.bpmOrder
        if (order.isNullOrEmpty()) {
            minHeartRate = (0..1).random(Random)
            maxHeartRate = (0..1).random(Random)
        } else {
            // Character.digit gives -1 for a non-digit, so "7x" sets min 7 and max -1.
            minHeartRate = if (order.isNotEmpty()) Character.digit(order[0], 10) else (0..1).random(Random)
            maxHeartRate = if (order.length > 1) Character.digit(order[1], 10) else (0..1).random(Random)
        }
    }

    private fun rangeFor(band: RestingConfigBean, value: Int): ZoneKind {
        return when {
            // With normalMin 60 and normalMax 100: 45 is BELOW, 60 and 100 are NORMAL, and 101 is
            // ABOVE; a negative value also falls to ABOVE.
            value in 0 until band.normalMin -> ZoneKind.BELOW
            value in band.normalMin..band.normalMax -> ZoneKind.NORMAL
            else -> ZoneKind.ABOVE
        }
    }

    fun rangeBounds(age: Int): IntArray {
        val ranges = ZoneMarkerFactory.getRanges()
        // An age outside every band takes the first band if it is below that band's minAge, and
        // the last band otherwise; an empty table makes first() throw.
        val band = ranges.find { age in it.minAge..it.maxAge }
            ?: if (age < ranges.first().minAge) ranges.first() else ranges.last()
        return intArrayOf(band.minAge, band.maxAge, band.normalMin, band.normalMax)
    }

    fun getZones(context: Context, heartRateInfo: HeartRateInfo): List<Int> {
        updateBounds(heartRateInfo)
        // Age 17 still uses the range table; 18 and up use the documents.
        return if (heartRateInfo.age > 17) {
            val docs = ZoneDocumentLoader.loadDocuments(context, GenderUtils.isMale(heartRateInfo.gender))
            zonesFromDocument(heartRateInfo.bpm, heartRateInfo.age, heartRateInfo.gender, docs)
        } else {
            val ranges = ZoneMarkerFactory.getRanges()
            zonesFromRanges(heartRateInfo.bpm, heartRateInfo.age, ranges)
        }
    }
}
