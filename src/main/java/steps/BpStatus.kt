/*
 * Keeps recent step readings as a time-ordered list of entries and turns them into a rate
 * estimate. Each update merges or appends the reading, drops entries older than 10 seconds, then
 * recomputes from entries that carry a bpSteps count.
 */
package steps

import android.content.Context
import app.steps.StepStats
import java.util.LinkedList

/** Keeps the step entries of the last 10 seconds and derives an estimate from them. */
object BpStatus {
    const val capacity = 8
    private val entries = LinkedList<Entry>()
    class Entry(var total: Int, var count: Int, var timestamp: Int) {
        var batches = 1
    }
    var estimate = 0.0; private set
    fun update(context: Context, mSteps: Int, bpSteps: Int): Double {
        var total = 0; var count = 0; var batches = 0
        val now = (System.currentTimeMillis() / 1000).toInt()
        var last = entries.peekLast()
        // More than 10 seconds since the last entry clears all history and resets the estimate to
        // 0.
        if (last != null && last.timestamp + 10L < now) reset().also { last = null }
        if (mSteps != 0) {
            if (bpSteps == 0) {
                if (last != null && last.count == 0)
                    last.let { e -> e.total += mSteps; e.timestamp = now }
                else entries.add(Entry(mSteps, 0, now))
            } else {
                // A reading with bpSteps joins the last entry only if that entry has no count yet
                // or shares this second; each join adds a batch.
                if (last != null && (last.count == 0 || last.timestamp == now))
                    last.let { e -> e.total += mSteps; e.count += bpSteps; ++e.batches; e.timestamp = now }
                else entries.add(Entry(mSteps, bpSteps, now))
            }
        }
        val itr = entries.iterator()
        while (itr.hasNext()) {
            val e = itr.next()
            // entries older than 10 seconds are dropped
            if (e.timestamp + 10L < now) itr.remove()
            else if (e.count != 0) { total += e.total; count += e.count; batches += e.batches }
        }
        if (batches >= 5) {
            val rate = StepStats.getInstance().computeStats(total, count / 1000).rate
            // Example: count 2500 passes 2 after integer division, and its rate is kept only if
            // below 10.
            if (count >= 3000 || rate < 10) estimate = rate
        }
        return estimate
    }
    fun reset() { entries.clear(); estimate = 0.0 }
}
