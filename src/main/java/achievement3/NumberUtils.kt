/*
 * Helpers that check whether a string parses to a whole-valued double, and multiply two doubles
 * through BigDecimal.
 */
package achievement3

import java.math.BigDecimal

object NumberUtils {
	fun isNumeric(str: String): Boolean {
        return try {
            val d = str.toDouble()
            // "4.0" passes and "4.5" fails.
            Math.floor(d) == d
        } catch (e: NumberFormatException) {
            false
        }
    }

	fun multiply2(x: Double, y: Double): Double {
        return BigDecimal(x).multiply(BigDecimal(y)).toDouble()
    }
}
