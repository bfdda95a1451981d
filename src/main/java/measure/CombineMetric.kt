package measure

/** A whole number of centimetres and one decimal digit as a number (70 and 3 give 70.3). */
fun combineMetric(whole: Int, digit: Int): Double = whole + digit / 10.0
