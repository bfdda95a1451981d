package network.api

import org.json.JSONObject

/**
 * Asks the server for the name of the city at a position, with what the geocoder found there;
 * body() is the JSON that is posted.
 */
class CityNameRequest(
    val cityName: String,
    val district: String,
    val city: String,
    val latitude: Double,
    val longitude: Double,
) {
    fun body(): JSONObject = JSONObject()
        .put("cityName", cityName)
        .put("district", district)
        .put("city", city)
        .put("lat", latitude)
        .put("lon", longitude)
}
