package network.api

import org.json.JSONObject

/**
 * The place a weather request asks about; body() is the JSON the weather client posts.
 */
class PlaceInfo(
    val name: String,
    val state: String,
    val country: String,
    val lat: Double,
    val lon: Double,
) {
    fun body(): JSONObject = JSONObject()
        .put("name", name)
        .put("state", state)
        .put("country", country)
        .put("lat", lat)
        .put("lon", lon)
}
