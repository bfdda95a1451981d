/*
 * Pairs an hour value with a list of minute values.
 */
package app.settings

internal data class HourItem(
    val hour: Int,
    val minutes: List<Int>
)
