package app.geo

import app.attrs.StringDecoder
import parsing.JsonNumbers
import network.api.PlaceInfo
import org.json.JSONObject

fun CityInfo.toPlaceInfo(): PlaceInfo {
    return PlaceInfo(
        name = cityName.ifEmpty { "${latitude},${longitude}" },
        state = stateName.ifEmpty { "${latitude},${longitude}" },
        country = countryCode.ifEmpty { StringDecoder.decode("", "") },
        lat = latitude,
        lon = longitude,
    )
}

fun String.fromJson(): CityInfo {
    return JSONObject(this).let { json ->
        CityInfo(
            json.optLong(StringDecoder.decode("", ""), 0),
            json.optString(StringDecoder.decode("", ""), ""),
            json.optString(StringDecoder.decode("", ""), ""),
            json.optString(StringDecoder.decode("", ""), ""),
            json.optString(StringDecoder.decode("", ""), ""),
            JsonNumbers.optDouble(json, StringDecoder.decode("", "")),
            JsonNumbers.optDouble(json, StringDecoder.decode("", "")),
            json.optString(StringDecoder.decode("", "")),
            json.optString(StringDecoder.decode("", "")),
            loadTime = json.optLong(StringDecoder.decode("", ""), 0)
        )
    }
}

fun CityInfo.toJson(): JSONObject {
    return JSONObject().also { json ->
        json.put(StringDecoder.decode("", ""), cityId)
        json.put(StringDecoder.decode("", ""), cityName)
        json.put(StringDecoder.decode("", ""), originCityName)
        json.put(StringDecoder.decode("", ""), stateName)
        json.put(StringDecoder.decode("", ""), countryName)
        json.put(StringDecoder.decode("", ""), latitude)
        json.put(StringDecoder.decode("", ""), longitude)
        json.put(StringDecoder.decode("", ""), language)
        json.put(StringDecoder.decode("", ""), countryCode)
        json.put(StringDecoder.decode("", ""), loadTime)
    }
}
