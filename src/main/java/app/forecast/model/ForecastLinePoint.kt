/*
 * Holds one point on the hourly forecast line, either an hourly reading or a sunrise or sunset
 * marker, and lets it pass between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order: an int, a string, a long,
 * four strings, then an int. equals and hashCode both cover all eight fields, so points with
 * identical values count as the same key in sets and maps.
 */
package app.forecast.model

import android.os.Parcel
import android.os.Parcelable

class ForecastLinePoint(
    var iconId: Int,
    var hourTimeText: String?,
    var realTime: Long,
    var tempText: String?,
    val dateText: String?,
    val weatherDes: String?,
    val chanceOfRain: String?,
    // 0: hourly point, 1: sunrise, 2: sunset
    val type: Int
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ForecastLinePoint> {
        override fun createFromParcel(parcel: Parcel): ForecastLinePoint {
            // Reads the fields in exactly the order writeToParcel wrote them. Most fields are
            // strings, so swapping two reads would load the wrong text without any error.
            return ForecastLinePoint(
                parcel.readInt(), parcel.readString(),
                parcel.readLong(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ForecastLinePoint?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ForecastLinePoint) return false
        return iconId == other.iconId &&
            hourTimeText == other.hourTimeText &&
            realTime == other.realTime &&
            tempText == other.tempText &&
            dateText == other.dateText &&
            weatherDes == other.weatherDes &&
            chanceOfRain == other.chanceOfRain &&
            type == other.type
    }

    /**
     * Combines the same eight fields that equals compares, using a multiplier of 31, so equal
     * points always give equal hashes. A null string adds 0.
     */
    override fun hashCode(): Int {
        var result = iconId
        result = 31 * result + (hourTimeText?.hashCode() ?: 0)
        result = 31 * result + realTime.hashCode()
        result = 31 * result + (tempText?.hashCode() ?: 0)
        result = 31 * result + (dateText?.hashCode() ?: 0)
        result = 31 * result + (weatherDes?.hashCode() ?: 0)
        result = 31 * result + (chanceOfRain?.hashCode() ?: 0)
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "ForecastLinePoint(iconId=$iconId, hourTimeText=$hourTimeText, " +
            "realTime=$realTime, tempText=$tempText, dateText=$dateText, " +
            "weatherDes=$weatherDes, chanceOfRain=$chanceOfRain, type=$type)"
    }

    /**
     * The write order here is the contract that createFromParcel reads back. Adding a field means
     * changing both methods at the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(iconId)
        dest.writeString(hourTimeText)
        dest.writeLong(realTime)
        dest.writeString(tempText)
        dest.writeString(dateText)
        dest.writeString(weatherDes)
        dest.writeString(chanceOfRain)
        dest.writeInt(type)
    }

}
