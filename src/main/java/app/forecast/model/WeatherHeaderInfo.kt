/*
 * Holds the display-ready values for a weather header, all as preformatted strings except one
 * drawable resource id, and makes them Parcelable. writeToParcel and
 * WeatherHeaderInfoCreator.createFromParcel must use the same field order, with the int in sixth
 * place, because a Parcel is read back by position.
 */
package app.forecast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

data class WeatherHeaderInfo constructor(
    val weatherDescription: String?,
    val temp: String?,
    val tempUnit: String?,
    val tempRange: String?,
    val feelsLike: String?,
    @DrawableRes val weatherIcon: Int,
    val weatherCode: String?,
    val dayOrNight: String?
) : Parcelable {
    class WeatherHeaderInfoCreator : Parcelable.Creator<WeatherHeaderInfo> {
        /**
         * Reads in the exact order writeToParcel wrote; any reordering would shift every later
         * value into the wrong field.
         */
        override fun createFromParcel(parcel: Parcel): WeatherHeaderInfo {
            return WeatherHeaderInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WeatherHeaderInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(weatherDescription)
        dest.writeString(temp)
        dest.writeString(tempUnit)
        dest.writeString(tempRange)
        dest.writeString(feelsLike)
        dest.writeInt(weatherIcon)
        dest.writeString(weatherCode)
        dest.writeString(dayOrNight)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field Android looks up, and
     * delegation reuses one creator instance.
     */
    companion object CREATOR : Parcelable.Creator<WeatherHeaderInfo> by WeatherHeaderInfoCreator()
}
