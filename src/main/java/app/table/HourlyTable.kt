package app.table

import android.content.Context
import kotlin.math.roundToInt

/** Stress results: the score shown and its texts. */
object HourlyTable {
    /** The stress score, 1..100. */
    fun levelOf(stress: Double): Int = stress.roundToInt().coerceIn(1, 100)

    fun window(context: Context, spareCopyWriting: String, value: Int): List<Int> =
        Documentation.STRESS.textsFor(spareCopyWriting, 2)
}
