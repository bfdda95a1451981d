/*
 * Carries an optional AchievementReachGoalPowerData through a Parcel. writeToParcel writes an int
 * flag first: 0 for null, 1 when data exists, followed by the data's own fields. createFromParcel
 * must read that flag before anything else.
 */
package achievement2

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class AchievementReachGoalPowerState(val data: AchievementReachGoalPowerData? = null) : ParcelableModel {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            data.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<AchievementReachGoalPowerState> {
        /**
         * Reading the flag first keeps the stream aligned, and a null state comes back as null.
         */
        override fun createFromParcel(parcel: Parcel): AchievementReachGoalPowerState =
                AchievementReachGoalPowerState(if (parcel.readInt() == 0) null else AchievementReachGoalPowerData.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int): Array<AchievementReachGoalPowerState?> = arrayOfNulls(size)
    }
}
