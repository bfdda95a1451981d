package app.share

import android.os.SystemClock

/**
 * Rate limiter of the step notification updates: a call passes when at least the asked interval
 * (and never less than [minGapMs]) went by since the last one that passed.
 */
class BackgroundKt(private val minGapMs: Int, private val maxSkipped: Int, private var lastRun: Long) {
    private var skipped = 0

    /** Whether a call may run now; too many refused calls in a row let the next one through. */
    fun canRun(intervalMs: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastRun != 0L && now - lastRun < maxOf(intervalMs, minGapMs.toLong()) && skipped < maxSkipped) {
            skipped++
            return false
        }
        lastRun = now
        skipped = 0
        return true
    }
}
