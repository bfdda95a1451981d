/*
 * Models next-day forecast values: a timestamp, max and min temperatures, precipitation, a weather
 * code, a day or night marker, and sunrise and sunset timestamps. It converts to and from JSON and
 * an Android Parcel. Rounded temperatures are derived on demand. JSON uses snake-case keys such as
 * max_temp and sunrise_ts. The parcel layout follows constructor order so the creator can read
 * values positionally.
 */
package weather.forecast

import android.os.Parcel
import android.os.Parcelable
import parsing.JsonNumbers
import app.convert.NumberConverter
import org.json.JSONException
import org.json.JSONObject
import codec.JsonDecodable
import codec.JsonEncodable

data class TomorrowWeatherInfo @JvmOverloads constructor (

    // ******************************* [ series 1 ] *******************************
	var time:Long = 0,
	var maxTemp:Double = 0.0,
	var minTemp:Double = 0.0,
	var pop:Double = 0.0,
	var weatherCode:String? = null,
    var dayOrNight: String? = null, // 낮/밤
    var sunriseTs: Long = 0L, // sunrise
    var sunsetTs: Long = 0L // sunset

) : JsonEncodable, JsonDecodable, Parcelable {

    /**
     * Recomputed from maxTemp on every read, so it is not part of JSON, the parcel, equals or
     * hashCode.
     */
    val maxTempRounded: Int
        get() = NumberConverter.toRoundedInt(maxTemp)

    /**
     * Recomputed from minTemp on every read, like maxTempRounded.
     */
    val minTempRounded: Int
        get() = NumberConverter.toRoundedInt(minTemp)

    override fun toJson(): JSONObject? {
        return JSONObject().apply {
            // time is stored under "dt", the same key HourlyWeatherData uses for forecastTime.
            this.put("dt", time)
            this.put("max_temp", maxTemp)
            this.put("min_temp", minTemp)
            this.put("pop", pop)
            this.put("weather_code", weatherCode)
            this.put("day_or_night", dayOrNight)
            this.put("sunrise_ts", sunriseTs)
            this.put("sunset_ts", sunsetTs)
        }
    }

	@Throws(JSONException::class)
	override fun fromJson(json: String) {
        // Absent keys fall back to 0 for the timestamps and to an empty string for the two text
        // fields, instead of throwing or yielding null.
        val jo = JSONObject(json)

        time = jo.optLong("dt")
        maxTemp = JsonNumbers.getDouble(jo, "max_temp")
        minTemp = JsonNumbers.getDouble(jo, "min_temp")
        pop = JsonNumbers.getDouble(jo, "pop")
        weatherCode = jo.optString("weather_code")
        dayOrNight = jo.optString("day_or_night")
        sunriseTs = jo.optLong("sunrise_ts")
        sunsetTs = jo.optLong("sunset_ts")
    }

	override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match the constructor so createFromParcel lines up. maxTemp, minTemp and pop
     * are all doubles, so swapping any two would silently mix their values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(time)
        dest.writeDouble(maxTemp)
        dest.writeDouble(minTemp)
        dest.writeDouble(pop)
        dest.writeString(weatherCode)
        dest.writeString(dayOrNight)
        dest.writeLong(sunriseTs)
        dest.writeLong(sunsetTs)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TomorrowWeatherInfo> = TomorrowWeatherInfoCreator()
    }

    class TomorrowWeatherInfoCreator : Parcelable.Creator<TomorrowWeatherInfo> {
        override fun createFromParcel(source: Parcel): TomorrowWeatherInfo {
            // Reads follow writeToParcel's order exactly: one long, three doubles, two strings,
            // then two longs.
            return TomorrowWeatherInfo(
                source.readLong(),
                source.readDouble(),
                source.readDouble(),
                source.readDouble(),
                source.readString(),
                source.readString(),
                source.readLong(),
                source.readLong()
            )
        }

        override fun newArray(size: Int): Array<TomorrowWeatherInfo?> {
            return arrayOfNulls(size)
        }
    }
}
