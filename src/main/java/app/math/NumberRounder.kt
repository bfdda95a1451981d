package app.math

import java.math.BigDecimal
import java.math.RoundingMode

/** Rounding half up to a number of decimals, as the screens show values and prices. */
object NumberRounder {
    /** A price: rounded, with exactly [scale] decimals ("2.50"). */
    fun round(value: Double, scale: Int): String = decimal(value, scale).toPlainString()

    fun round(value: Float, scale: Int): Float = decimal(value, scale).toFloat()

    fun roundTo(value: Double, scale: Int): Double = decimal(value, scale).toDouble()

    fun roundFloatTo(value: Float, scale: Int): Double = decimal(value, scale).toDouble()

    fun roundDecimal(value: Float, scale: Int): Double = decimal(value, scale).toDouble()

    /** Rounded, without trailing zeros ("1.5", "2"). */
    fun formatDecimal(value: Double, scale: Int): String =
        decimal(value, scale).stripTrailingZeros().toPlainString()

    // From the decimal text, so 2.675 rounds to 2.68 and not to the binary double's 2.67.
    // A Float's own text too (2.675f, not its widened double's 2.6749999523162842).
    private fun decimal(value: Number, scale: Int): BigDecimal =
        BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP)
}

fun roundToDecimals(value: Float, scale: Int): Double = NumberRounder.roundFloatTo(value, scale)
