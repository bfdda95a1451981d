package app.table

/**
 * One level of a result and its texts: [values] are the two variants (string resources) of the
 * level's text, [maxValues] the variants of an extra text, when the level has one.
 */
class Level(private val index: Int, private val number: Int, private val values: List<Int>, private val maxValues: List<Int>) {
    fun getIndex(): Int = index

    fun getValues(): List<Int> = values

    fun getMaxValues(): List<Int> = maxValues

    /** The level's code among the result's levels (its index). */
    fun code(): Int = index
}
