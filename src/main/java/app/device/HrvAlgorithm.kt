package app.device

import app.bean.HrvData
import app.table.BodyCopyWriter
import app.table.HealthCopyWriter
import app.table.StressCopyWriter
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Heart-rate variability from the beat times of a camera measurement: the beat-to-beat (RR)
 * intervals give RMSSD (the HRV value, [HrvData.minValue]), SDNN ([HrvData.maxValue]), the mean
 * interval, a stress score from Baevsky's stress index, and recovery and energy scores (1 to 100).
 */
object HrvAlgorithm {
    enum class Version { V1 }

    /** The RR intervals (ms) between consecutive beats that a pulse of 40 to 200 bpm can give, less those far from the median. */
    fun intervals(beatTimes: List<Long>): List<Long> {
        val raw = beatTimes.zipWithNext { a, b -> b - a }.filter { it in 300L..1500L }
        if (raw.isEmpty()) return raw
        val median = raw.sorted()[raw.size / 2]
        return raw.filter { kotlin.math.abs(it - median) <= median * 0.3 }
    }

    /** Root mean square of the successive differences (ms). */
    fun rmssd(rr: List<Long>): Double {
        if (rr.size < 2) return 0.0
        return sqrt(rr.zipWithNext { a, b -> (b - a).toDouble() * (b - a) }.average())
    }

    /** Standard deviation of the intervals (ms). */
    fun sdnn(rr: List<Long>): Double {
        if (rr.size < 2) return 0.0
        val mean = rr.average()
        return sqrt(rr.sumOf { (it - mean) * (it - mean) } / rr.size)
    }

    /**
     * Baevsky's stress index AMo / (2 Mo MxDMn): the mode class (50 ms wide) and its share in
     * percent, over the spread of the intervals (seconds), scaled to 1..100 (an index of 100 is
     * 33, 400 is 66, 900 and more is 100).
     */
    fun stressScore(rr: List<Long>): Double {
        if (rr.isEmpty()) return 1.0
        val classes = rr.groupBy { it / 50 }
        val modeClass = classes.maxByOrNull { it.value.size }!!
        val mo = (modeClass.key * 50 + 25) / 1000.0
        val amo = modeClass.value.size * 100.0 / rr.size
        val spread = max((rr.max() - rr.min()) / 1000.0, 0.05)
        val index = amo / (2 * mo * spread)
        return (sqrt(index) * 3.33).coerceIn(1.0, 100.0)
    }

    /** The RMSSD an unstressed person of this age and gender (1 = male) has, about. */
    fun normalHrv(gender: Int, age: Int): Double =
        max(15.0, 50.0 - 0.5 * (age - 20).coerceAtLeast(0)) + if (gender == 1) 0.0 else 2.0

    /** HRV level 0..6 (0..2 low, 3 normal, 4..6 high) of an RMSSD against [normalHrv]. */
    fun hrvLevel(gender: Int, age: Int, hrv: Int): Int {
        val ratio = hrv / normalHrv(gender, age)
        return listOf(0.4, 0.6, 0.8, 1.2, 1.5, 2.0).indexOfFirst { ratio < it }.let { if (it == -1) 6 else it }
    }

    /** The bounds (ms) of the low, normal and high HRV ranges: min and max of each. */
    fun hrvBounds(gender: Int, age: Int): IntArray {
        val normal = normalHrv(gender, age)
        val low = (normal * 0.8).roundToInt()
        val high = (normal * 1.2).roundToInt()
        return intArrayOf(1, low, low + 1, high, high + 1, 200)
    }

    /** Energy level 0..3 (the quarters of 1..100). */
    fun energyLevel(energy: Double): Int = (energy.roundToInt().coerceIn(1, 100) - 1) / 25

    /** Stress band 0..5: 1-12, 13-29, 30-49, 50-69, 70-84, 85-100. */
    fun stressBand(stress: Double): Int {
        val value = stress.roundToInt().coerceIn(1, 100)
        return listOf(12, 29, 49, 69, 84, 100).indexOfFirst { value <= it }
    }

    fun compute(bpm: Int, gender: Int, age: Int, beatTimes: List<Long>): HrvData {
        val rr = intervals(beatTimes)
        val hrv = rmssd(rr)
        val sdnn = sdnn(rr)
        val stress = stressScore(rr)
        val recovery = (100 * hrv / normalHrv(gender, age)).coerceIn(1.0, 100.0)
        val energy = ((recovery + 100 - stress) / 2).coerceIn(1.0, 100.0)
        val stressCopy = StressCopyWriter.buildStressText(stress)
        return HrvData(
            Version.V1, if (rr.isEmpty()) 0.0 else rr.average(), hrv, sdnn, bpm.toDouble(), stress, recovery, energy,
            HealthCopyWriter.buildHealthText(gender, age, hrv.roundToInt(), sdnn.roundToInt()), stressCopy,
            BodyCopyWriter.buildBodyText(energy, recovery, gender, age), stressCopy, rr
        )
    }

    /** The stored form of the values (the record's HRV value). */
    fun summaryOf(data: HrvData): String = JSONObject()
        .put("version", data.version.name).put("mean", data.meanValue).put("min", data.minValue)
        .put("max", data.maxValue).put("base", data.baseValue).put("stress", data.stress)
        .put("recovery", data.recovery).put("energy", data.energy).put("health", data.healthCopyWriting)
        .put("stressCopy", data.stressCopyWriting).put("body", data.bodyConditionCopyWriting)
        .put("spare", data.spareCopyWriting).toString()

    /** The stored form of the intervals (the record's HRV raw data). */
    fun rawDataOf(data: HrvData): String = JSONArray(data.originalData).toString()

    /** The values back from their stored forms; null when they cannot be read. */
    fun parse(value: String, rawData: String?): HrvData? = try {
        val json = JSONObject(value)
        val raw = if (rawData.isNullOrBlank()) JSONArray() else JSONArray(rawData)
        HrvData(
            Version.valueOf(json.getString("version")), json.getDouble("mean"), json.getDouble("min"),
            json.getDouble("max"), json.getDouble("base"), json.getDouble("stress"), json.getDouble("recovery"),
            json.getDouble("energy"), json.getString("health"), json.getString("stressCopy"), json.getString("body"),
            json.getString("spare"), (0 until raw.length()).map { raw.getLong(it) }
        )
    } catch (e: Exception) {
        null
    }
}
