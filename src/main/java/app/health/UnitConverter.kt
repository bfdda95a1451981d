package app.health

import java.math.BigDecimal
import java.math.RoundingMode

/** Conversions between the units of weight (kg, lb) and height (cm, in, ft+in). */
object UnitConverter {
    fun cmToInchesFloat(cm: Float): Double = cmToInches(cm.toDouble())

    fun kgToPoundsFloat(kg: Float): Double = kgToPounds(kg.toDouble())

    fun poundsToKgFloat(pounds: Float): Double = poundsToKg(pounds.toDouble())

    fun inchesToCmFloat(inches: Float): Double = inchesToCm(inches.toDouble())

    fun feetInchesToInches(feet: Int, inches: Int): Int = feet * 12 + inches

    /**
     * Truncates, so 71.9 inches gives 5 feet.
     */
    fun inchesToFeet(inches: Double): Int = (inches / 12).toInt()

    fun cmToInches(cm: Double): Double = cm / 2.54

    fun inchesToCm(inches: Double): Double = inches * 2.54

    /**
     * Reciprocal of the exact 0.45359237 kilograms per pound.
     */
    fun kgToPounds(kg: Double): Double = kg * 2.2046226218487757

    fun poundsToKg(pounds: Double): Double = pounds * 0.45359237

    suspend fun loadWeightInKg(weight: Float): Double = toKgByUnit(weight, UserPrefs.loadWeightUnit())

    fun toKgWithStoredUnit(weight: Float): Double = toKgByUnit(weight, UserPrefs.weightUnit)

    fun toKgByUnit(weight: Float, unit: Int): Double = convertToKg(weight.toDouble(), unit)

    /**
     * Unit 0 is kilograms and 1 is pounds; any other code yields 0.0 rather than an error.
     */
    fun convertToKg(weight: Double, unit: Int): Double {
        return when (unit) {
            0 -> weight // Kilograms
            1 -> poundsToKg(weight) // Pounds
            else -> 0.0
        }
    }

    fun toFeetAndInchesFloat(inches: Float): Pair<Int, Double> = toFeetAndInches(inches.toDouble())

    /**
     * Keeps one decimal with HALF_EVEN, e.g. 71.96 leaves 11.96, which rounds to 12.0.
     */
    fun inchesRemainder(inches: Double): Double {
        return BigDecimal(inches % 12).setScale(1, RoundingMode.HALF_EVEN).toDouble()
    }

    suspend fun loadHeightInInches(heightIn: Float): Double = toInchesByUnit(heightIn, UserPrefs.loadHeightUnit())

    fun toInchesByUnit(heightIn: Float, unit: Int): Double = cmToInchesByUnit(heightIn.toDouble(), unit)

    /**
     * Unit 0 means the value is already in inches and passes through; 3 converts from centimeters,
     * e.g. 170 gives about 66.93; other codes give 0.0.
     */
    fun cmToInchesByUnit(heightCm: Double, unit: Int): Double {
        return when (unit) {
            0 -> heightCm // Inches
            3 -> cmToInches(heightCm) // Centimeters
            else -> 0.0
        }
    }

    fun isKgUnit(unit: Int): Boolean = unit == 0

    /**
     * Example: 71.96 inches gives 5 feet and a rounded remainder of 12.0, carried to 6 feet 0.0.
     */
    fun toFeetAndInches(totalInches: Double): Pair<Int, Double> {
        var feet = inchesToFeet(totalInches)
        var remainder = inchesRemainder(totalInches)
        // Rounding the remainder can reach a full foot
        if (remainder >= 12.0) {
            feet++
            remainder -= 12.0
        }
        return Pair(feet, remainder)
    }

    fun isHeightFt(unit: Int): Boolean = unit == 3

    fun isPoundsUnit(unit: Int): Boolean = unit == 1

    // The forms the screens call these conversions by
    fun cmToInch(cm: Number): Double = cmToInches(cm.toDouble())

    fun inchToCm(inches: Number): Double = inchesToCm(inches.toDouble())

    fun kgToLb(kg: Number): Double = kgToPounds(kg.toDouble())

    fun kgToLbs(kg: Number): Double = kgToPounds(kg.toDouble())

    fun lbToKg(pounds: Number): Double = poundsToKg(pounds.toDouble())

    fun lbsToKg(pounds: Number): Double = poundsToKg(pounds.toDouble())

    /** Height in centimetres to inches. */
    fun toImperial(cm: Double): Double = cmToInches(cm)

    /** Height in inches to centimetres. */
    fun toMetric(inches: Double): Double = inchesToCm(inches)

    /** The weight picker's value from its first unit (kilograms) to its second (pounds). */
    fun toSecondaryUnit(kg: Double): Double = kgToPounds(kg)

    /** The weight picker's value from its second unit (pounds) back to its first (kilograms). */
    fun toPrimaryUnit(pounds: Double): Double = poundsToKg(pounds)

    /** Inches to whole feet and the inches left. */
    fun splitImperial(inches: Double): Pair<Int, Double> = toFeetAndInches(inches)

    /** Feet and inches to inches. */
    fun joinImperial(feet: Number, inches: Number): Double = feet.toDouble() * 12 + inches.toDouble()
}
