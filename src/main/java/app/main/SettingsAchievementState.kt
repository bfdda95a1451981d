/*
 * Parcels the achievement icon list and a new-achievement flag: the list size first, then each
 * SettingsAchievementItem written inline, then the flag as 1 or 0. createFromParcel reads them
 * back in that order.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable

data class SettingsAchievementState(
    val achieveIconList: List<SettingsAchievementItem> = emptyList(),
    val hasNewAchievement: Boolean = false
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(achieveIconList.size)
        achieveIconList.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(if (hasNewAchievement) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SettingsAchievementState> {
        override fun createFromParcel(parcel: Parcel): SettingsAchievementState {
            val size = parcel.readInt()
            val achieveIconList = mutableListOf<SettingsAchievementItem>()
            // Exactly size items are read before the flag; an empty list writes a count of 0, and
            // this loop is skipped.
            for (i in 0 until size) {
                achieveIconList.add(SettingsAchievementItem.createFromParcel(parcel))
            }
            val hasNewAchievement = parcel.readInt() != 0
            return SettingsAchievementState(
                achieveIconList, hasNewAchievement
            )
        }

        override fun newArray(size: Int): Array<SettingsAchievementState?> {
            return arrayOfNulls(size)
        }
    }
}
