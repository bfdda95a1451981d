/*
 * Scans ProgressLevel entries in declaration order and returns the first whose optionName equals
 * name, or null if none match.
 */
package app.state2

import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.ProgressLevel

object StreakOptionLookup {
    @JvmStatic
    fun findOptionByName(name: String): ProgressLevel? {
        val predicate = { x: ProgressLevel -> x.optionName == name }
        val loop: () -> ProgressLevel? = loop@{
            for (item in ProgressLevel.entries) {
                // The labelled return stops at the first match.
                if (predicate(item)) return@loop item
            }
            return@loop null
        }
        val loopResult = loop()
        return loopResult
    }
}
