/*
 * Pairs a reached flag with an icon id and writes them to a parcel as two Ints: first the reached
 * flag as 1 or 0, then the icon id. createFromParcel reads them back in that order.
 */
package app.main

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class SettingsAchievementItem(val isReached: Boolean, val iconId: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isReached) 1 else 0)
        dest.writeInt(iconId)
    }

    companion object CREATOR : Parcelable.Creator<SettingsAchievementItem> {
        override fun createFromParcel(parcel: Parcel): SettingsAchievementItem {
            return SettingsAchievementItem(parcel.readInt() != 0, parcel.readInt())
        }

        override fun newArray(size: Int): Array<SettingsAchievementItem?> {
            return arrayOfNulls(size)
        }
    }
}
