/*
 * Holds current conditions: four temperatures, weather code, timezone, day or night marker, city
 * name and a load time. It round-trips them through JSON and a Parcel. Rounded temperatures are
 * computed on each read through NumberConverter rather than stored. JSON uses snake_case keys,
 * except loadTime, and fromJson must use the same keys as toJson. The Parcel write order must
 * match the constructor's parameter order, because createFromParcel passes the values
 * positionally.
 */
package weather.forecast

import android.os.Parcel
import android.os.Parcelable
import app.convert.NumberConverter
import parsing.JsonNumbers
import org.json.JSONObject
import codec.JsonDecodable
import codec.JsonEncodable

data class CurrentInfo(
    var temperature: Double = 0.0,
    var feelsLikeTemp: Double = 0.0,
    var maxTemp: Double = 0.0,
    var minTemp: Double = 0.0,
    var weatherCode: String? = null,
    var timezone: String? = null,
    var dayOrNight: String? = null,
    var cityName: String? = null,
    var loadTime: Long = 0L
) : JsonEncodable, JsonDecodable, Parcelable {

    /**
     * Computed on every access from the current Double, so it follows any later assignment to
     * temperature.
     */
    val temperatureRounded: Int get() = NumberConverter.toRoundedInt(temperature)
    val feelsLikeTempRounded: Int get() = NumberConverter.toRoundedInt(feelsLikeTemp)
    val maxTempRounded: Int get() = NumberConverter.toRoundedInt(maxTemp)
    val minTempRounded: Int get() = NumberConverter.toRoundedInt(minTemp)

    override fun toJson(): JSONObject {
        val jo = JSONObject()
        jo.put("temp", temperature)
        jo.put("feels_like", feelsLikeTemp)
        jo.put("temp_min", minTemp)
        jo.put("temp_max", maxTemp)
        // In org.json, putting a null value removes the key. Null strings are therefore left out
        // of the JSON and come back as optString's default, not null.
        jo.put("weather_code", weatherCode)
        jo.put("timezone", timezone)
        jo.put("day_or_night", dayOrNight)
        jo.put("city_name", cityName)
        // This key is camelCase, unlike the rest, and fromJson reads the same spelling.
        jo.put("loadTime",loadTime)
        return jo
    }

    override fun fromJson(json: String) {
        val jo = JSONObject(json)
        temperature = JsonNumbers.readDouble(jo, "temp")
        feelsLikeTemp = JsonNumbers.readDouble(jo, "feels_like")
        minTemp = JsonNumbers.readDouble(jo, "temp_min")
        maxTemp = JsonNumbers.readDouble(jo, "temp_max")
        weatherCode = jo.optString("weather_code")
        timezone = jo.optString("timezone")
        dayOrNight = jo.optString("day_or_night")
        cityName = jo.optString("city_name")
        // Falls back to 0 when loadTime is missing.
        loadTime = jo.optLong("loadTime")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(temperature)
        out.writeDouble(feelsLikeTemp)
        // Max is written before min here, which matches the constructor order maxTemp, minTemp,
        // unlike the JSON order.
        out.writeDouble(maxTemp)
        out.writeDouble(minTemp)
        out.writeString(weatherCode)
        out.writeString(timezone)
        out.writeString(dayOrNight)
        out.writeString(cityName)
        out.writeLong(loadTime)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<CurrentInfo> {
        override fun createFromParcel(parcel: Parcel): CurrentInfo {
            // The reads are positional, so each value lands in the constructor parameter in the
            // same order writeToParcel wrote it.
            return CurrentInfo(
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong()
            )

        }
        override fun newArray(size: Int): Array<CurrentInfo?> {
            return arrayOfNulls(size)
        }
    }
}
