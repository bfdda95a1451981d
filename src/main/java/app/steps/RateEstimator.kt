package app.steps

import android.content.Context
import android.os.SystemClock
import java.util.ArrayDeque

/**
 * Walking pace for the step notification: steps per minute over the last minute of counted steps.
 */
class RateEstimator {
    private class Sample(val time: Long, val steps: Int, val costMs: Int)

    private val samples = ArrayDeque<Sample>()

    /** The pace last computed, in steps per minute. */
    var estimate = 0.0
        private set

    /** Adds [steps] walked in [costMs] milliseconds and returns the pace of the last minute. */
    @Synchronized
    fun computeRate(context: Context?, steps: Int, costMs: Int): Double {
        val now = SystemClock.elapsedRealtime()
        if (steps > 0) {
            samples.addLast(Sample(now, steps, costMs))
        }
        while (samples.isNotEmpty() && now - samples.peekFirst()!!.time > WINDOW_MS) {
            samples.removeFirst()
        }
        var total = 0
        var time = 0L
        for (sample in samples) {
            total += sample.steps
            time += sample.costMs
        }
        estimate = if (time > 0) total * 60000.0 / time else 0.0
        return estimate
    }

    @Synchronized
    fun reset() {
        samples.clear()
        estimate = 0.0
    }

    companion object {
        private const val WINDOW_MS = 60_000L

        @JvmStatic
        val instance = RateEstimator()
    }
}
