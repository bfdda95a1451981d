/*
 * Reads index mode % 2 of a Level list; a missing index, including -1 from a negative odd mode,
 * gives 0.
 */
package app.device

import app.table.Level

object ZoneValueCalculator {
    fun valueForLevel(level: Level, mode: Int): Int {
        val list = level.getValues()
        val index = mode % 2
        return if (index in list.indices) list[index].toInt() else 0
    }

    fun maxForLevel(level: Level, mode: Int): Int {
        val list = level.getMaxValues()
        val index = mode % 2
        return if (index in list.indices) list[index].toInt() else 0
    }
}
