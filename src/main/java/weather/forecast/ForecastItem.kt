/*
 * Holds one forecast entry: a time, current, apparent and max/min temperatures, pop, weather code,
 * day or night marker, and sunrise and sunset timestamps. It converts to and from JSON, writes
 * itself to a Parcel and can be trimmed to a TomorrowWeatherInfo summary. CityForecast relies on
 * its toJson, fromJson, writeToParcel and CREATOR for each list element. The Parcel write order
 * must match the constructor's parameter order, because DailyWeatherDataCreator reads the values
 * back positionally.
 */
package weather.forecast

import android.os.Parcel
import android.os.Parcelable
import app.convert.NumberConverter
import parsing.JsonNumbers
import org.json.JSONObject
import codec.JsonDecodable
import codec.JsonEncodable

data class ForecastItem(
    var time: Long = 0L,
    var temperature: Double = 0.0,
    var appMaxTemp: Double = 0.0,
    var appMinTemp: Double = 0.0,
    var maxTemp: Double = 0.0,
    var minTemp: Double = 0.0,
    var pop: Double = 0.0,
    var weatherCode: String? = null,
    var dayOrNight: String? = null,
    var sunriseTs: Long = 0L,
    var sunsetTs: Long = 0L
) : JsonEncodable, JsonDecodable, Parcelable {

    /**
     * Only max and min have rounded forms, computed on each access through NumberConverter.
     */
    val maxTempRounded: Int get() = NumberConverter.toRoundedInt(maxTemp)
    val minTempRounded: Int get() = NumberConverter.toRoundedInt(minTemp)

    override fun toJson(): JSONObject {
        val jo = JSONObject()
        // The time is stored under "dt", and fromJson reads it back from the same key.
        jo.put("dt", time)
        jo.put("temp", temperature)
        jo.put("app_max_temp", appMaxTemp)
        jo.put("app_min_temp", appMinTemp)
        jo.put("max_temp", maxTemp)
        jo.put("min_temp", minTemp)
        jo.put("pop", pop)
        // A null weatherCode or dayOrNight removes its key, so after fromJson it comes back as
        // optString's default instead of null.
        jo.put("weather_code", weatherCode)
        jo.put("day_or_night", dayOrNight)
        jo.put("sunrise_ts", sunriseTs)
        jo.put("sunset_ts", sunsetTs)
        return jo
    }

    override fun fromJson(json: String) {
        val jo = JSONObject(json)
        // Missing long fields become 0 through optLong.
        time = jo.optLong("dt")
        temperature = JsonNumbers.readDouble(jo, "temp")
        appMaxTemp = JsonNumbers.readDouble(jo, "app_max_temp")
        appMinTemp = JsonNumbers.readDouble(jo, "app_min_temp")
        maxTemp = JsonNumbers.readDouble(jo, "max_temp")
        minTemp = JsonNumbers.readDouble(jo, "min_temp")
        pop = JsonNumbers.readDouble(jo, "pop")
        weatherCode = jo.optString("weather_code")
        dayOrNight = jo.optString("day_or_night")
        sunriseTs = jo.optLong("sunrise_ts")
        sunsetTs = jo.optLong("sunset_ts")
    }

    fun toSummary(): TomorrowWeatherInfo {
        // Copies the time, max/min temperatures, pop, code, day or night marker and sun times. It
        // leaves out temperature and the apparent max and min.
        return TomorrowWeatherInfo(
            time = time,
            maxTemp = maxTemp,
            minTemp = minTemp,
            pop = pop,
            weatherCode = weatherCode,
            dayOrNight = dayOrNight,
            sunriseTs = sunriseTs,
            sunsetTs = sunsetTs
        )
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order here is time, six doubles, two strings, then two longs. The creator below must
        // read in this same sequence.
        dest.writeLong(time)
        dest.writeDouble(temperature)
        dest.writeDouble(appMaxTemp)
        dest.writeDouble(appMinTemp)
        dest.writeDouble(maxTemp)
        dest.writeDouble(minTemp)
        dest.writeDouble(pop)
        dest.writeString(weatherCode)
        dest.writeString(dayOrNight)
        dest.writeLong(sunriseTs)
        dest.writeLong(sunsetTs)
    }

    override fun toString(): String {
        return "DailyWeatherData(time=$time, temperature=$temperature, appMaxTemp=$appMaxTemp, " +
            "appMinTemp=$appMinTemp, maxTemp=$maxTemp, minTemp=$minTemp, pop=$pop, weatherCode=$weatherCode, " +
            "dayOrNight=$dayOrNight, sunriseTs=$sunriseTs, sunsetTs=$sunsetTs)"
    }

    class DailyWeatherDataCreator : Parcelable.Creator<ForecastItem> {
        override fun createFromParcel(source: Parcel): ForecastItem {
            // The positional reads map onto the constructor parameters in declaration order, which
            // matches the write order above.
            return source.let { dw ->
                ForecastItem(
                    dw.readLong(),
                    dw.readDouble(),
                    dw.readDouble(),
                    dw.readDouble(),
                    dw.readDouble(),
                    dw.readDouble(),
                    dw.readDouble(),
                    dw.readString(),
                    dw.readString(),
                    dw.readLong(),
                    dw.readLong()
                )
            }
        }

        override fun newArray(size: Int): Array<ForecastItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Exposes the creator as a static CREATOR field. CityForecast calls it to rebuild each list
     * element.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ForecastItem> = DailyWeatherDataCreator()
    }
}
