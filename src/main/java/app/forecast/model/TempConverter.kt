package app.forecast.model

import kotlin.math.roundToInt

/**
 * Turns a temperature of the weather records (degrees Celsius) into the unit the user chose
 * (TemperatureFormatter: 4096 Celsius, 4097 Fahrenheit).
 */
object TempConverter {
    /** For the Celsius unit: the record's value as it is. */
    fun fromCelsius(celsius: Int): Int = celsius

    /** For the Fahrenheit unit: the record's Celsius value in degrees Fahrenheit, rounded. */
    fun fromFahrenheit(celsius: Int): Int = (celsius * 9 / 5.0 + 32).roundToInt()
}
