/*
 * Holds one day's forecast row and makes it Parcelable by hand, with writeToParcel and the CREATOR
 * companion covering the same eight fields; equals and hashCode are also spelled out over those
 * eight fields.
 */
package app.forecast.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Five fields are var and all feed hashCode, so changing one while the object is in a hash-based
 * set or used as a map key leaves it unfindable.
 */
data class MainWeatherDailyForecast(
    var week: String?,
    var weekFull: String?,
    var weatherIcon: Int,
    var minTemp: Int,
    var maxTemp: Int,
    var tempRange: String?,
    val weatherDes: String?,
    val dateText: String?
) : Parcelable {

    /**
     * The write order must match the read order in createFromParcel exactly (two strings, three
     * ints, three strings); a new field has to be added at the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(week)
        parcel.writeString(weekFull)
        parcel.writeInt(weatherIcon)
        parcel.writeInt(minTemp)
        parcel.writeInt(maxTemp)
        parcel.writeString(tempRange)
        parcel.writeString(weatherDes)
        parcel.writeString(dateText)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is MainWeatherDailyForecast) return false

        if (week != other.week) return false
        if (weekFull != other.weekFull) return false
        if (weatherIcon != other.weatherIcon) return false
        if (minTemp != other.minTemp) return false
        if (maxTemp != other.maxTemp) return false
        if (tempRange != other.tempRange) return false
        if (weatherDes != other.weatherDes) return false
        if (dateText != other.dateText) return false

        return true
    }

    override fun hashCode(): Int {
        var result = week?.hashCode() ?: 0
        result = 31 * result + (weekFull?.hashCode() ?: 0)
        result = 31 * result + weatherIcon
        result = 31 * result + minTemp
        result = 31 * result + maxTemp
        result = 31 * result + (tempRange?.hashCode() ?: 0)
        result = 31 * result + (weatherDes?.hashCode() ?: 0)
        result = 31 * result + (dateText?.hashCode() ?: 0)
        return result
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android's Parcelable
     * mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<MainWeatherDailyForecast> {
        override fun createFromParcel(parcel: Parcel): MainWeatherDailyForecast {
            return MainWeatherDailyForecast(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MainWeatherDailyForecast?> {
            return arrayOfNulls(size)
        }
    }
}
