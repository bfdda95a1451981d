package conversion

/** Centimetres to inches. */
fun metricToImperial(cm: Double): Double = cm / 2.54

/** Inches to centimetres. */
fun imperialToMetric(inches: Double): Double = inches * 2.54

/** Inches as whole feet and the inches left (30.5 gives 2 and 6.5). */
fun splitFeetInches(inches: Double): Pair<Int, Double> {
    val feet = (inches / 12).toInt()
    return feet to inches - feet * 12
}

/** Feet and inches as inches. */
fun feetInchesToValue(feet: Int, inches: Int): Double = feet * 12.0 + inches
