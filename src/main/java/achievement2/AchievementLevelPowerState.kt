/*
 * Parcelable state that holds the list of achievement entries shown on the list screen. Writing
 * and reading both use a count followed by each entry in list order, so the two methods must stay
 * in step.
 */
package achievement2

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

internal data class AchievementLevelPowerState(val list: List<AchievementLevelPowerData> = listOf()) : ParcelableModel {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AchievementLevelPowerState> = object : Parcelable.Creator<AchievementLevelPowerState> {
            // Reads the count first, then creates exactly that many entries through
            // AchievementLevelPowerData.CREATOR; an empty parcel list yields an empty state.
            override fun createFromParcel(parcel: Parcel): AchievementLevelPowerState {
                return AchievementLevelPowerState(
                    (0 until parcel.readInt()).map {
                        AchievementLevelPowerData.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<AchievementLevelPowerState?> {
                return arrayOfNulls(size)
            }
        }
    }
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size must come before the items, because createFromParcel uses it as its loop bound.
        dest.writeInt(list.size)
        list.forEach { item -> item.writeToParcel(dest, flags) }
    }
}
