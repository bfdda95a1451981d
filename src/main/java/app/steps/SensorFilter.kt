/*
 * Turns Android step-detector, step-counter and accelerometer events into FilterResult records of
 * step counts and millisecond gaps. filter handles the two step sensors. With hasBaseline set,
 * detector events only add to stepWindow, while counter results also add to shakeWindow and can be
 * dropped when the counter runs far ahead of the detector. detectShake follows reversals of a
 * smoothed accelerometer mean, records them in a PeakTracker and reports one step after enough
 * large, spaced reversals. createDetectorResult, buildCounterResult, detectShake and
 * accumulateSteps all read and overwrite lastEventTime, so interleaving sensors changes each
 * other's deltas.
 */
package app.steps

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.util.Log
import app.attrs.StringDecoder
import java.util.LinkedList
import java.util.Locale
import kotlin.math.abs

class SensorFilter(counterInitialValue: Int) {

    /**
     * kind stays -1 unless raw reporting stores the counter reading in it, and a non-negative kind
     * also skips the idle-gap override in buildCounterResult.
     */
    class FilterResult {
        var eventCount = 0
        var timeDelta = 0
        var kind = -1
        var steps = 0
        var extra = 0
    }

    class PeakTracker {
        private val records = LinkedList<PeakSample>()
        private var lastTime = -1L

        /**
         * Walks from the oldest record, and lastTime ends at the oldest kept entry. Records more
         * than 1500 ms older than the new one are always removed; for example, with 40 records all
         * within 1500 ms, i starts at 8, so the 8 oldest are removed and 32 kept.
         */
        fun addRecord(info: PeakSample) {
            records.addLast(info)
            var i = records.size - 32
            val iterator = records.iterator()
            while (iterator.hasNext()) {
                val peek = iterator.next()
                lastTime = peek.timeStamp
                // recent samples are kept unless the history holds more than 32 entries
                if (info.timeStamp - peek.timeStamp <= 1500) {
                    if (i-- <= 0) {
                        return
                    }
                }

                iterator.remove()
            }
        }

        /**
         * Each record is printed relative to lastTime, so offsets start at the oldest kept sample;
         * the final character is dropped, and any exception returns the text built so far.
         */
        fun describeHistory(context: Context?): String {
            val sb = StringBuilder(512)
            try {
                for (peek in records) {
                    sb.append(peek.toLogString(lastTime)).append(StringDecoder.decode("", ""))
                }
                if (sb.isNotEmpty()) {
                    sb.setLength(sb.length - 1)
                }
            } catch (e: Exception) {
            }
            return sb.toString()
        }
    }

    class PeakSample(private val amplitude: Float, private val direction: Int, date: Long) {
        /**
         * Narrowing to Int keeps only the low 32 bits of the millisecond value, sign-extended back
         * to Long.
         */
        val timeStamp: Long = date.toInt().toLong()

        fun toLogString(base: Long): String {
            return String.format(Locale.ENGLISH, StringDecoder.decode("", ""), amplitude, direction, timeStamp - base)
        }
    }

    /**
     * Running sum of counts with the time of the latest sample; filter zeroes total directly.
     */
    class TimedTotal {
        var total = 0L
        var lastTime = 0L
            private set

        fun addSample(count: Int, time: Long) {
            lastTime = time
            total += count.toLong()
        }
    }

    private var threshold: Float
    private val weights: FloatArray
    private val sampleRate = 480
    /**
     * With a rate of 480 this is 240, the offset added to every axis in detectShake.
     */
    private val center = sampleRate * 0.5f

    private var peakCount = 0
    private var lastPeakTime = System.currentTimeMillis()
    private var resetTimeout: Long = 3000
    private var lastCallTime = System.currentTimeMillis()
    private var minInterval: Long = 100
    private var minGap: Long = 300
    private var peakThreshold = 3
    private var idleTime: Long = 500
    private var lowStepFactor = 7
    private var highStepFactor = 5

    private val noTime = -1L
    private var accumulatedTime = 0L
    private var pendingSteps = 0
    /**
     * Created lazily at the first reversal in detectShake and dropped by takeHistoryDump.
     */
    private var peakTracker: PeakTracker? = null

    private val lastAmplitude = FloatArray(6)
    private val lastDirection = FloatArray(6)
    private val lastSmoothed = FloatArray(6)
    /**
     * Row 0 holds the latest minimum of the smoothed mean and row 1 the latest maximum, as chosen
     * by type in detectShake.
     */
    private val peakValues = Array(2) { FloatArray(6) }
    /**
     * The first event of any path seeds this, so its delta is 0.
     */
    private var lastEventTime = noTime

    private var baseline = -1
    private var counterInitialValue = -1
    private var reportRaw = false
    private val logBuffer = StringBuilder()
    private var droppedLogChars = 0L
    var isEnabled = true
        private set(value) { field = value }

    private val stepWindow = TimedTotal()
    private val shakeWindow = TimedTotal()

    init {
        this.counterInitialValue = counterInitialValue
        // Evaluates to about -12.24 and exactly -4.0; detectShake multiplies axis values by the
        // second entry.
        weights = floatArrayOf(
            -(sampleRate * 0.5f * 0.05098581f),
            -(sampleRate * 0.5f * 0.016666668f)
        )
        threshold = 2.96f
    }

    /**
     * The nanosecond timestamp becomes milliseconds, and the delta is measured from the previous
     * event of any sensor path.
     */
    private fun createDetectorResult(type: Sensor, event: SensorEvent): FilterResult? {
        if (type.type != Sensor.TYPE_STEP_DETECTOR) {
            return null
        }
        val timeMs = event.timestamp / 1000000
        if (lastEventTime < 0) lastEventTime = timeMs
        val delta = timeMs - lastEventTime
        lastEventTime = timeMs
        return FilterResult().apply {
            timeDelta = delta.toInt()
            eventCount = event.values.size
            Log.d("TEST", eventCount.toString() + "" + timeMs)
        }
    }

    /**
     * A delta counts only if it lies within 100 to 1500 ms per event; otherwise the events become
     * pending. For example, a previous time of 1000, time 1600 and 2 pending give 600 + 600 * 2 =
     * 1800, which is returned while the store is cleared.
     */
    @Synchronized
    private fun accumulateSteps(eventCount: Int, time: Long): Int {
        val delta = time - lastEventTime
        if (delta <= 0 || delta > 1500 * eventCount || delta < 100 * eventCount) {
            pendingSteps += eventCount
        } else {
            accumulatedTime += delta
            if (pendingSteps > 0) {
                accumulatedTime += (delta / eventCount) * pendingSteps
                pendingSteps = 0
            }
        }
        lastEventTime = time
        val result = accumulatedTime.toInt()
        if (accumulatedTime > 0) {
            accumulatedTime = 0L
        }
        return result
    }

    /**
     * For the counter, eventCount is the rise since baseline. With counterInitialValue 100 and a
     * first reading of 130, it is 30; if the initial value is not below the reading, baseline
     * stays -1 and the first count becomes reading + 1.
     */
    private fun buildCounterResult(type: Sensor, event: SensorEvent): FilterResult? {
        if (type.type != Sensor.TYPE_STEP_COUNTER && type.type != Sensor.TYPE_STEP_DETECTOR) {
            return null
        }
        // Wall-clock gap since the previous call, independent of the event timestamps.
        val gap = System.currentTimeMillis() - lastCallTime
        lastCallTime = System.currentTimeMillis()
        val timeMs = event.timestamp / 1000000
        if (lastEventTime < 0) lastEventTime = timeMs
        val delta = timeMs - lastEventTime
        lastEventTime = timeMs
        return FilterResult().apply {
            timeDelta = delta.toInt()
            if (type.type == Sensor.TYPE_STEP_COUNTER) {
                val reading = event.values[0].toInt()
                if (baseline == -1) {
                    if (counterInitialValue > -1) {
                        if (counterInitialValue < reading) {
                            baseline = counterInitialValue
                        }
                    } else {
                        baseline = reading
                    }
                }
                eventCount = reading - baseline
                baseline = reading
                if (reportRaw) {
                    kind = reading
                }
            } else {
                eventCount = event.values.size
            }
            // Unless raw reporting set kind, the computed count is replaced by the gap bucket:
            // above 4000 ms gives 10, above 1500 ms gives 7, otherwise 1.
            if (kind < 0) {
                when {
                    gap > 8 * idleTime -> eventCount = 2 * highStepFactor
                    gap > 3 * idleTime -> {
                        eventCount = lowStepFactor
                        lastCallTime = System.currentTimeMillis()
                    }
                    else -> {
                        eventCount = 1
                        lastCallTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    /**
     * Once the buffer reaches 20480 characters, it is cleared and restarted with a marker carrying
     * the running total of dropped characters.
     */
    private fun log(msg: String) {
        val len = logBuffer.length
        if (logBuffer.length >= 20480) {
            logBuffer.setLength(0)
            droppedLogChars += len.toLong()
            logBuffer.append("ClearFilterLog Len").append(droppedLogChars)
        }
        logBuffer.append(System.currentTimeMillis()).append(":").append(msg).append("\n")
    }

    /**
     * Returns everything logged since the previous drain and restarts the dropped-character total.
     */
    fun drainLog(): String {
        droppedLogChars = 0L
        val snapshot = logBuffer.toString()
        logBuffer.setLength(0)
        return snapshot
    }

    /**
     * Without hasBaseline, the result of buildCounterResult is returned as it is, and any other
     * sensor type gives null.
     */
    fun filter(type: Sensor, event: SensorEvent, hasBaseline: Boolean): FilterResult? {
        val counterType = type.type
        val timeMs = event.timestamp / 1000000
        var result: FilterResult? = null
        if (hasBaseline && counterType == Sensor.TYPE_STEP_DETECTOR) {
            // detector events only feed the step window; no result is reported for them
            val detected = createDetectorResult(type, event)
            if (detected != null) {
                stepWindow.addSample(detected.eventCount, timeMs)
                log("Filter 18 In: " + stepWindow.total + ", " + stepWindow.lastTime)
            }
        } else {
            result = buildCounterResult(type, event)
            if (hasBaseline && result != null) {
                shakeWindow.addSample(result.eventCount, timeMs)
                log("Filter 19 In: " + shakeWindow.total + ", " + shakeWindow.lastTime + ", total " + event.values[0] + ", when filter has: " + stepWindow.total + ", " + stepWindow.lastTime)
                if (result.eventCount > 0) {
                    // Drops the result when the step window has a sample, that sample is not more
                    // than 1500 ms before the counter sample, and the counter total exceeds the
                    // detector total by more than 10, for example 31 against 20.
                    if (shakeWindow.lastTime + 1500 > stepWindow.lastTime && stepWindow.lastTime > 0L && shakeWindow.total > stepWindow.total + 10) {
                        result = null
                    }
                    if (result != null && shakeWindow.lastTime < stepWindow.lastTime) {
                        // keep result for output
                    } else {
                        // Both totals are kept only when a result survives and the detector's last
                        // sample is newer; otherwise the comparison starts over.
                        shakeWindow.total = 0L
                        stepWindow.total = 0L
                    }
                }
            }
        }
        return result
    }

    /**
     * The counter yields its cumulative reading, the detector the number of values, and any other
     * sensor -1.
     */
    fun readSteps(event: SensorEvent): Int {
        val type = event.sensor.type
        return if (type != Sensor.TYPE_STEP_DETECTOR) {
            when (type) {
                Sensor.TYPE_STEP_COUNTER -> event.values[0].toInt()
                else -> -1
            }
        } else {
            event.values.size
        }
    }

    /**
     * Hands back the history once; the next reversal in detectShake starts a new tracker, and the
     * result is empty when no tracker exists.
     */
    fun takeHistoryDump(context: Context?): String {
        var result = ""
        peakTracker?.let {
            result = it.describeHistory(context)
            peakTracker = null
        }
        return result
    }

    /**
     * The value is passed to FrameStats before it becomes the amplitude that detectShake requires.
     */
    fun setThreshold(value: Float) {
        FrameStats.setRefreshRate(value)
        threshold = value
    }

    /**
     * Only the two step sensors turn filtering off; accelerometer and every other type turn it on.
     */
    fun updateEnabledForType(type: Int) {
        when (type) {
            Sensor.TYPE_ACCELEROMETER -> isEnabled = true
            Sensor.TYPE_STEP_DETECTOR -> isEnabled = false
            Sensor.TYPE_STEP_COUNTER -> isEnabled = false
            else -> isEnabled = true
        }
    }

    fun setReportRaw(raw: Boolean) {
        reportRaw = raw
    }

    /**
     * The mean is 240 minus 4 times the axis average, so values (0, 0, 9.81) give about 226.92. A
     * reversal is a change of sign in the sample-to-sample difference.
     */
    fun detectShake(sensor: Sensor, event: SensorEvent): FilterResult? {
        if (sensor.type != Sensor.TYPE_ACCELEROMETER) {
            return null
        }
        var result: FilterResult? = null
        val timeMs = event.timestamp / 1000000
        if (lastEventTime < 0) lastEventTime = timeMs
        var mean = 0.0f
        for (i in 0..2) {
            mean += center + event.values[i] * weights[1]
        }
        mean /= 3.0f

        val delta = mean - lastSmoothed[0]
        val direction = if (delta > 0) 1.0f else if (delta < 0) -1.0f else 0.0f
        if (direction == -lastDirection[0]) {
            val type = if (direction > 0) 0 else 1
            peakValues[type][0] = lastSmoothed[0]
            if (peakTracker == null) {
                peakTracker = PeakTracker()
            }
            peakTracker?.addRecord(PeakSample(lastSmoothed[0], type, timeMs))
            // Swing between the latest maximum and minimum, which must pass threshold, then two
            // thirds of the previous swing; 4.0 passes after 5.0 because it exceeds 3.33.
            val extent = abs(peakValues[type][0] - peakValues[1 - type][0])
            FrameStats.recordFrameTime(extent)
            if (extent > threshold) {
                if (extent > lastAmplitude[0] * 2 / 3.0f) {
                    val now = System.currentTimeMillis()
                    peakCount++
                    if (now - lastPeakTime > resetTimeout) {
                        peakCount = 0
                        lastPeakTime = System.currentTimeMillis()
                        FrameStats.reset()
                        return null
                    }
                    if (now - lastPeakTime < minInterval) {
                        FrameStats.countDroppedFrame()
                        peakCount = 0
                    }
                    if (now - lastPeakTime > minGap) {
                        if (extent < 5.0f + threshold) {
                            // A step needs more than 3 qualifying reversals, over 300 ms since
                            // lastPeakTime and a swing below threshold + 5; its timeDelta comes
                            // from accumulateSteps.
                            if (peakCount > peakThreshold) {
                                lastPeakTime = System.currentTimeMillis()
                                val deltaSteps = accumulateSteps(1, timeMs)
                                val res = FilterResult()
                                res.eventCount = 1
                                res.timeDelta = deltaSteps
                                FrameStats.endSample(deltaSteps)
                                result = res
                            } else {
                                FrameStats.countFrame()
                            }
                        } else {
                            FrameStats.updateSecondaryAverage()
                        }
                    } else {
                        FrameStats.updateTertiaryAverage()
                    }
                } else {
                    FrameStats.updateFrameAverage()
                }
            } else {
                FrameStats.updateRefreshAverage()
            }
            lastAmplitude[0] = extent
        }
        // Stored for every sample, so the next call compares against this one.
        lastDirection[0] = direction
        lastSmoothed[0] = mean
        return result
    }
}
