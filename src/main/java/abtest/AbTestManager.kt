/*
 * Keeps a registry of A/B test groups by key and gives each one a variant, but only once.
 * assignVariants skips any key that LocalAbStore already holds. For the rest it picks a variant by
 * weight, or uses "B" when ignoreGivenVariant is set. It reports each pick to the callback and
 * saves all new picks in one merge. The weighted pick checks that the weights are non-negative and
 * add up to exactly 1 in decimal terms, then draws an index from one uniform random number.
 */
package abtest

import java.math.BigDecimal
import kotlin.random.Random
import abconfig.AbTestGroup
import abconfig.AbTestVariant

object AbTestManager {

    private val items = LinkedHashMap<String, AbTestGroup>()

    fun register(item: AbTestGroup) {
        // If a group is registered again under the same key, it replaces the earlier one but keeps
        // its first place in iteration order.
        items[item.key] = item
    }

    fun getAbValue(key: String): String? {
        return LocalAbStore.readAbValue(key)
    }

    /**
     *  abCallBack 每次有变量组选择时回调选中的变量
     * */
    fun assignVariants(ignoreGivenVariant: Boolean, abCallBack: (String) -> Unit) {
        val map: MutableMap<String, String> = mutableMapOf()
        for ((fcoKey, item) in items) {
            // Keys that already have a stored value are skipped, so repeated calls never change a
            // variant that was assigned earlier.
            if (getAbValue(fcoKey) == null) {
                val variant = if (ignoreGivenVariant) "B" else pickWeightedVariant(item.variants)
                map[fcoKey] = variant;
                abCallBack(variant)
            }
        }
        // New picks are written together after the loop. Nothing is written when every key already
        // had a value.
        if (map.isNotEmpty()) {
            LocalAbStore.mergeAbData(map);
        }
    }

    private fun pickWeightedVariant(item: List<AbTestVariant>): String {
        return selectWeighted(item.map { it.weight }.toDoubleArray(), item.map { it.name }.toTypedArray()) as String
    }

    private fun pickWeightedIndex(weights: DoubleArray): Int {
        // The decimal sum of the weights must equal 1, or this throws IllegalStateException.
        check(weights.fold(BigDecimal.ZERO) { acc, w -> acc.add(BigDecimal.valueOf(w)) }.compareTo(BigDecimal.ONE) == 0) { "The weights must sum to 1" }
        for (weight in weights) {
            check(weight >= 0) { "All weights must be non-negative" }
        }
        // 1-based positions; selectWeighted subtracts 1
        val index = IntArray(weights.size) { it + 1 }
        // randomIndex returns a 0-based position, which this maps to its 1-based counterpart.
        return index[randomIndex(weights)]
    }

    private fun <T> selectWeighted(weights: DoubleArray, objects: Array<T>): T {
        check(weights.size == objects.size) { "size does not match" }
        return objects[pickWeightedIndex(weights) - 1]
    }

    private fun randomIndex(weights: DoubleArray): Int {
        val number = Random.nextDouble()
        var sum = 0.0
        for (i in weights.indices) {
            sum += weights[i]
            // Example: with weights [0.3, 0.7] and a draw of 0.5, index 0 is passed (sum 0.3) and
            // index 1 is returned (sum 1.0).
            if (number < sum) {
                return i
            }
        }
        // This line runs only when floating-point rounding leaves the running total at or below
        // the drawn number.
        return weights.lastIndex
    }
}
