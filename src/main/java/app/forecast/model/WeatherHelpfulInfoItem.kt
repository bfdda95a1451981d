/*
 * Pairs a drawable resource, a string resource and a type string in a Parcelable item, written and
 * read back in the order icon, textId, type.
 */
package app.forecast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class WeatherHelpfulInfoItem constructor(
    @DrawableRes val icon: Int,
    @StringRes val textId: Int,
    val type: String
) : Parcelable {
    class WeatherHelpfulInfoItemCreator : Parcelable.Creator<WeatherHelpfulInfoItem> {
        override fun createFromParcel(parcel: Parcel): WeatherHelpfulInfoItem {
            // type is non-null, so the read string is asserted with !! and a null in the parcel
            // throws NullPointerException.
            return WeatherHelpfulInfoItem(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<WeatherHelpfulInfoItem?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(icon)
        dest.writeInt(textId)
        dest.writeString(type)
    }

    companion object CREATOR : Parcelable.Creator<WeatherHelpfulInfoItem> by WeatherHelpfulInfoItemCreator()
}
