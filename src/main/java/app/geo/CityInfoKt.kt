/*
 * Converts a CityInfo to a PlaceInfo and to and from a JSONObject. Each JSON key is the result of
 * StringDecoder.decode, or the CityInfo property's name when that result is empty. toJson and
 * fromJson must build the same key for every field, or a city will not survive a round trip.
 */
package app.geo

import app.attrs.StringDecoder
import parsing.JsonNumbers
import network.api.PlaceInfo
import org.json.JSONObject

/**
 * An empty city or state name falls back to the coordinates, so latitude 48.85 and longitude 2.35
 * give "48.85,2.35". An empty country code falls back to the decoded string.
 */
fun CityInfo.toPlaceInfo(): PlaceInfo {
    return PlaceInfo(
        name = cityName.ifEmpty { "${latitude},${longitude}" },
        state = stateName.ifEmpty { "${latitude},${longitude}" },
        country = countryCode.ifEmpty { StringDecoder.decode("", "") },
        lat = latitude,
        lon = longitude,
    )
}

/**
 * Missing string keys give empty strings, and missing cityId and loadTime give 0, so a city
 * without an id comes back unsaved. select is neither written nor read, so a round trip resets it
 * to false.
 */
fun String.fromJson(): CityInfo {
    return JSONObject(this).let { json ->
        CityInfo(
            json.optLong(StringDecoder.decode("", "").ifEmpty { CityInfo::cityId.name }, 0),
            json.optString(StringDecoder.decode("", "").ifEmpty { CityInfo::cityName.name }, ""),
            json.optString(StringDecoder.decode("", "").ifEmpty { CityInfo::originCityName.name }, ""),
            json.optString(StringDecoder.decode("", "").ifEmpty { CityInfo::stateName.name }, ""),
            json.optString(StringDecoder.decode("", "").ifEmpty { CityInfo::countryName.name }, ""),
            JsonNumbers.optDouble(json, StringDecoder.decode("", "").ifEmpty { CityInfo::latitude.name }),
            JsonNumbers.optDouble(json, StringDecoder.decode("", "").ifEmpty { CityInfo::longitude.name }),
            json.optString(StringDecoder.decode("", "").ifEmpty { CityInfo::language.name }),
            json.optString(StringDecoder.decode("", "").ifEmpty { CityInfo::countryCode.name }),
            loadTime = json.optLong(StringDecoder.decode("", "").ifEmpty { CityInfo::loadTime.name }, 0)
        )
    }
}

fun CityInfo.toJson(): JSONObject {
    return JSONObject().also { json ->
        json.put(StringDecoder.decode("", "").ifEmpty { CityInfo::cityId.name }, cityId)
        json.put(StringDecoder.decode("", "").ifEmpty { CityInfo::cityName.name }, cityName)
        json.put(StringDecoder.decode("", "").ifEmpty { CityInfo::originCityName.name }, originCityName)
        json.put(StringDecoder.decode("", "").ifEmpty { CityInfo::stateName.name }, stateName)
        json.put(StringDecoder.decode("", "").ifEmpty { CityInfo::countryName.name }, countryName)
        json.put(StringDecoder.decode("", "").ifEmpty { CityInfo::latitude.name }, latitude)
        json.put(StringDecoder.decode("", "").ifEmpty { CityInfo::longitude.name }, longitude)
        // In org.json, putting a null language removes the key, so fromJson reads it back as an
        // empty string.
        json.put(StringDecoder.decode("", "").ifEmpty { CityInfo::language.name }, language)
        json.put(StringDecoder.decode("", "").ifEmpty { CityInfo::countryCode.name }, countryCode)
        json.put(StringDecoder.decode("", "").ifEmpty { CityInfo::loadTime.name }, loadTime)
    }
}
