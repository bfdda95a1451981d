/*
 * Bundles the current, hourly and daily forecasts with a load time and a cache flag, and makes the
 * bundle Parcelable. The three forecasts are written with writeParcelable and read with
 * readParcelable using this class's class loader. The load time follows as a long and the flag as
 * 1 or 0. getTomorrowDailyWeather derives a TomorrowWeatherInfo from the daily list.
 */
package app.forecast.model

import android.os.Parcel
import android.os.Parcelable
import weather.forecast.CityForecast
import weather.forecast.CurrentWeather
import weather.forecast.HourlyWeather
import weather.forecast.TomorrowWeatherInfo

data class WeatherInfo constructor(
    val currentWeather: CurrentWeather?,
    val hourlyWeather: HourlyWeather?,
    val dailyWeather: CityForecast?,
    val loadTime: Long,
    val isCache: Boolean = false
) : Parcelable {

    class WeatherInfoCreator : Parcelable.Creator<WeatherInfo> {
        override fun createFromParcel(parcel: Parcel): WeatherInfo {
            return WeatherInfo(
                parcel.readParcelable(WeatherInfo::class.java.classLoader),
                parcel.readParcelable(WeatherInfo::class.java.classLoader),
                parcel.readParcelable(WeatherInfo::class.java.classLoader),
                parcel.readLong(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<WeatherInfo?> {
            return arrayOfNulls(size)
        }
    }

    // The second entry of the daily list holds tomorrow's weather
    fun getTomorrowDailyWeather(): TomorrowWeatherInfo? {
        // Returns null when there is no daily forecast or list, or when the list has fewer than
        // two entries. For a seven-day list it copies time, max and min temperature, pop, code,
        // day-or-night, sunrise and sunset from index 1.
        return dailyWeather?.list?.let {
            if (it.size > 1) {
                it[1].let { d -> TomorrowWeatherInfo(d.time, d.maxTemp, d.minTemp, d.pop, d.weatherCode, d.dayOrNight, d.sunriseTs, d.sunsetTs) }
            } else {
                null
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(currentWeather, flags)
        dest.writeParcelable(hourlyWeather, flags)
        dest.writeParcelable(dailyWeather, flags)
        dest.writeLong(loadTime)
        dest.writeInt(if (isCache) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<WeatherInfo> by WeatherInfoCreator()
}
