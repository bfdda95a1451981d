/*
 * Holds the whole weather screen state: the loaded WeatherInfo, the selected city, the header, the
 * tips, hourly and weekly lists, and four UI flags, all defaulting to null or false. It is
 * parceled by hand. Each nullable part gets a presence int, objects are written through their own
 * writeToParcel, lists as a size followed by their items, and flags as 1 or 0. WeatherStateCreator
 * must read exactly the sequence writeToParcel produces.
 */
package app.forecast.model

import android.os.Parcel
import android.os.Parcelable
import app.geo.CityInfo
import base.ParcelableModel

data class WeatherState constructor(
    val weatherInfo: WeatherInfo? = null,
    val selectCityInfo: CityInfo? = null,
    val headerInfo: WeatherHeaderInfo? = null,
    val dailyTipsList: List<WeatherHelpfulInfoItem>? = null,
    val hourlyForecastList: List<ForecastLinePoint>? = null,
    val weeklyForecastList: List<MainWeatherDailyForecast>? = null,
    val needScrollWeeklyForecast: Boolean = false,
    val isLoading: Boolean = false,
    val isSwitchAddress: Boolean = false,
    val showSwitchAddressTips: Boolean = false
) : ParcelableModel {

    class WeatherStateCreator : Parcelable.Creator<WeatherState> {
        override fun createFromParcel(parcel: Parcel): WeatherState {
            // Each nested object is read straight from its CREATOR with no extra header. This
            // matches writeToParcel, which calls the nested writeToParcel directly instead of
            // writeParcelable.
            return WeatherState(
                if (parcel.readInt() == 0) null else WeatherInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CityInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else WeatherHeaderInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // This is the count written before the items; exactly that many items are read
                    // so that the following fields line up.
                    val size = parcel.readInt()
                    val items = ArrayList<WeatherHelpfulInfoItem>(size)
                    repeat(size) {
                        items.add(WeatherHelpfulInfoItem.CREATOR.createFromParcel(parcel))
                    }
                    items
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val items = ArrayList<ForecastLinePoint>(size)
                    repeat(size) {
                        items.add(ForecastLinePoint.CREATOR.createFromParcel(parcel))
                    }
                    items
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val items = ArrayList<MainWeatherDailyForecast>(size)
                    repeat(size) {
                        items.add(MainWeatherDailyForecast.CREATOR.createFromParcel(parcel))
                    }
                    items
                },
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<WeatherState?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val p = dest
        if (weatherInfo == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            // The nested writeToParcel gets the same flags, and its fields follow the presence int
            // directly in the stream.
            weatherInfo.writeToParcel(p, flags)
        }
        if (selectCityInfo == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            selectCityInfo.writeToParcel(p, flags)
        }
        if (headerInfo == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            headerInfo.writeToParcel(p, flags)
        }
        if (dailyTipsList == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            // An empty list still writes flag 1 and size 0, so it comes back as an empty list, not
            // null; a two-item list writes 1, 2, then both items.
            p.writeInt(dailyTipsList.size)
            dailyTipsList.forEach { it.writeToParcel(p, flags) }
        }
        if (hourlyForecastList == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            p.writeInt(hourlyForecastList.size)
            hourlyForecastList.forEach { it.writeToParcel(p, flags) }
        }
        if (weeklyForecastList == null) {
            p.writeInt(0)
        } else {
            p.writeInt(1)
            p.writeInt(weeklyForecastList.size)
            weeklyForecastList.forEach { it.writeToParcel(p, flags) }
        }
        // The four flags go last, in constructor order, and the creator's final four reads rely on
        // that order.
        p.writeInt(if (needScrollWeeklyForecast) 1 else 0)
        p.writeInt(if (isLoading) 1 else 0)
        p.writeInt(if (isSwitchAddress) 1 else 0)
        p.writeInt(if (showSwitchAddressTips) 1 else 0)
    }

    /**
     * The companion named CREATOR supplies the static field Android looks up to recreate a
     * WeatherState.
     */
    companion object CREATOR : Parcelable.Creator<WeatherState> by WeatherStateCreator()
}
