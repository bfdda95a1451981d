/*
 * Models one hourly forecast entry: temperatures, a weather code, two timestamps, a day or night
 * marker and a precipitation value. It converts to and from JSON and an Android Parcel. The JSON
 * keys differ from the property names. The parcel layout is positional, so writeToParcel and
 * HourlyWeatherDataCreator must both follow the constructor's argument order.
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

data class HourlyWeatherData @JvmOverloads constructor (

    // ******************************* [ series 1 ] *******************************
	var temperature:Double = 0.0,
	var feelsLikeTemp:Double = 0.0,
	var weatherCode:String? = null,
    var forecastTime: Long = 0, // 예보시간
    var realTime: Long = 0,
    var dayOrNight: String? = null, // 낮/밤
    var pop: Double = 0.0 // 강수확률

) : JsonEncodable, JsonDecodable, Parcelable {

    /**
     * Computed from temperature on every read and never stored, so it is absent from JSON, the
     * parcel, equals and hashCode.
     */
    val temperatureRounded: Int
        get() = NumberConverter.toRoundedInt(temperature)

    override fun toJson(): JSONObject? {
        return JSONObject().apply {
            // Key mapping: temperature goes to temp, feelsLikeTemp to feels_like, forecastTime to
            // dt and realTime to new_dt.
            this.put("temp", temperature)
            this.put("feels_like", feelsLikeTemp)
            this.put("dt", forecastTime)
            this.put("new_dt", realTime)
            this.put("pop", pop)
            this.put("weather_code", weatherCode)
            this.put("day_or_night", dayOrNight)
        }
    }

	@Throws(JSONException::class)
	override fun fromJson(json: String) {
        // Missing keys do not throw. optLong yields 0 and optString yields an empty string, so a
        // null weatherCode or dayOrNight written by toJson comes back non-null.
        val jo = JSONObject(json)

        temperature = JsonNumbers.getDouble(jo, "temp")
        feelsLikeTemp = JsonNumbers.getDouble(jo, "feels_like")
        forecastTime = jo.optLong("dt")
        realTime = jo.optLong("new_dt")
        pop = JsonNumbers.getDouble(jo, "pop")
        weatherCode = jo.optString("weather_code")
        dayOrNight = jo.optString("day_or_night")
    }

	override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order matches the constructor parameter order that createFromParcel relies on.
     * Reordering either side would swap values of the same type, such as temperature and
     * feelsLikeTemp, without any error.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(temperature)
        dest.writeDouble(feelsLikeTemp)
        dest.writeString(weatherCode)
        dest.writeLong(forecastTime)
        dest.writeLong(realTime)
        dest.writeString(dayOrNight)
        dest.writeDouble(pop)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HourlyWeatherData> = HourlyWeatherDataCreator()
    }

    class HourlyWeatherDataCreator : Parcelable.Creator<HourlyWeatherData> {
        override fun createFromParcel(source: Parcel): HourlyWeatherData {
            // Arguments are read positionally, in the same order writeToParcel wrote them.
            return HourlyWeatherData(
                source.readDouble(),
                source.readDouble(),
                source.readString(),
                source.readLong(),
                source.readLong(),
                source.readString(),
                source.readDouble()
            )
        }

        override fun newArray(size: Int): Array<HourlyWeatherData?> {
            return arrayOfNulls(size)
        }
    }
}
