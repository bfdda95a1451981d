package numbers

import java.math.BigDecimal
import java.math.RoundingMode

/** The value rounded half-up to the given number of decimals, as plain text (e.g. 1.25 -> "1.3"). */
fun Double.rounding(digits: Int): String =
    BigDecimal(toString()).setScale(digits, RoundingMode.HALF_UP).toPlainString()
