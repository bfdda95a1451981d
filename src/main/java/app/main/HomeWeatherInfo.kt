/*
 * Carries a weather icon value and temperature text through a Parcel, int first and then string;
 * createFromParcel must read them back in that same order.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable

data class HomeWeatherInfo(
    val weatherIcon: Int,
    val temperatureText: String
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(weatherIcon)
        dest.writeString(temperatureText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeWeatherInfo> {
        override fun createFromParcel(parcel: Parcel): HomeWeatherInfo {
            return HomeWeatherInfo(
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<HomeWeatherInfo?> {
            return arrayOfNulls(size)
        }
    }
}
