package app.forecast.model

/**
 * A test position for the weather (debug builds): when both are set and logging is on,
 * LocationGeocoder looks up this place instead of the device's location.
 */
object ForecastLocation {
    @JvmStatic
    var latitude: Double? = null

    @JvmStatic
    var longitude: Double? = null
}
