package util

import app.util.roundTo
import kotlin.math.abs
import kotlin.math.roundToInt

/** The weight a picker offers, in kilograms (15 kg to 300 kg, as on the guide's weight page). */
fun defaultRange(): Pair<Float, Float> = 15f to 300f

/** The first decimal digit of [value] rounded to one decimal (70.26 gives 3). */
fun decimalDigit(value: Double): Int = abs((roundTo(value, 1) * 10).roundToInt()) % 10

/** A whole part and one decimal digit as a number (70 and 3 give 70.3). */
fun combineDigits(whole: Int, digit: Int): Double = whole + digit / 10.0
