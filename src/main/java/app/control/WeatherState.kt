package app.control

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

/** The splash style screen's state: the style picked now ([current]) and the one stored when it opened ([initial]). */
data class WeatherState(
    val current: Int = SplashStyle.Quotes.value,
    val initial: Int = SplashStyle.Quotes.value,
) : ParcelableModel {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(current)
        dest.writeInt(initial)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeatherState> = object : Parcelable.Creator<WeatherState> {
            override fun createFromParcel(parcel: Parcel): WeatherState = WeatherState(parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int): Array<WeatherState?> = arrayOfNulls(size)
        }
    }
}
