package app.slider

import app.util.roundTo
import conversion.metricToImperial
import conversion.splitFeetInches

// The major wheel's values for a range given in centimetres: whole centimetres, or whole feet
// when the imperial unit is chosen.
internal fun buildWholeValues(start: Double, end: Double, isMetric: Boolean): List<Int> {
    if (isMetric) {
        return (start.toInt()..roundTo(end, 0).toInt()).toList()
    }
    val first = splitFeetInches(roundTo(metricToImperial(start), 1)).first
    val last = splitFeetInches(roundTo(metricToImperial(end), 1)).first
    return (first..last).toList()
}
