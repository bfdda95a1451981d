package app.numbers

import app.math.NumberRounder

/** This value rounded to [scale] decimals, as the price text the paywall states show. */
fun Double.round(scale: Int): String = NumberRounder.round(this, scale)
