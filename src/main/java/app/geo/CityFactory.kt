/*
 * Builds randomized CityInfo records from a fixed table of places and a separate pool of tags.
 * create draws a table row, a tag, an id and the current time independently on each call, so two
 * results can share a place or even an id. createList calls create once per slot and decides up
 * front which slot, if any, gets select set, so a list holds at most one selected item.
 */
package app.geo

import app.attrs.StringDecoder.decode
import kotlin.random.Random

object CityFactory {

    /**
     * Thirty rows, each pairing four decoded texts with a latitude and longitude in decimal
     * degrees; the list and all its decode calls are built once, when the object is first
     * accessed.
     */
    private val cities = listOf(
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 40.7128, -74.0060),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 34.0522, -118.2437),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 41.8781, -87.6298),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 29.7604, -95.3698),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 33.4484, -112.0740),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 51.5074, -0.1278),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 48.8566, 2.3522),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 35.6762, 139.6503),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 39.9042, 116.4074),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 31.2304, 121.4737),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 19.0760, 72.8777),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 28.7041, 77.1025),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), -23.5505, -46.6333),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 19.4326, -99.1332),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 30.0444, 31.2357),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 6.5244, 3.3792),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 55.7558, 37.6173),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 41.0082, 28.9784),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), -33.8688, 151.2093),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 43.6532, -79.3832),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 37.5665, 126.9780),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 13.7563, 100.5018),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 1.3521, 103.8198),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 22.3193, 114.1694),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 25.2048, 55.2708),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 52.5200, 13.4050),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 40.4168, -3.7038),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 41.9028, 12.4964),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 52.3676, 4.9041),
        CityEntry(decode("", ""), decode("", ""), decode("", ""), decode("", ""), 48.2082, 16.3738),
    )

    /**
     * Thirteen decoded values handed out as the language field; the pick is independent of the
     * city row.
     */
    private val tags = listOf(
        decode("", ""), decode("", ""), decode("", ""),
        decode("", ""), decode("", ""), decode("", ""),
        decode("", ""), decode("", ""), decode("", ""),
        decode("", ""), decode("", ""), decode("", ""),
        decode("", "")
    )

    fun create(select: Boolean): CityInfo {
        val e = cities.random()
        // The upper bound is exclusive, so ids fall in 1000..999998; they are drawn at random, not
        // counted, so repeats across calls are possible.
        val id = Random.nextLong(1000L, 999999L)
        val now = System.currentTimeMillis()
        val t = tags.random()

        // cityName and originCityName both receive the row's name, so a fresh record has them
        // equal.
        return CityInfo(
            cityId = id,
            cityName = e.name,
            originCityName = e.name,
            stateName = e.state,
            countryName = e.country,
            latitude = e.latitude,
            longitude = e.longitude,
            language = t,
            countryCode = e.countryCode,
            select = select,
            loadTime = now
        )
    }

    /**
     * Returns count records in slot order; a count of zero or less gives an empty list, and no
     * random index is drawn in that case.
     */
    fun createList(count: Int, singleSelected: Boolean): List<CityInfo> {
        val out = mutableListOf<CityInfo>()
        // Index of the one selected entry, or -1 for none.
        val i = if (singleSelected && count > 0) Random.nextInt(count) else -1
        // Example: count 4 with singleSelected and a drawn i of 2 gives select false, false, true,
        // false; when i is -1, no slot matches.
        for (k in 0 until count) {
            out.add(create(k == i))
        }
        return out
    }

    /**
     * Private immutable row type; create copies its fields into CityInfo, passing the coordinates
     * through unchanged.
     */
    private data class CityEntry(
        val name: String,
        val state: String,
        val country: String,
        val countryCode: String,
        val latitude: Double,
        val longitude: Double
    )
}
