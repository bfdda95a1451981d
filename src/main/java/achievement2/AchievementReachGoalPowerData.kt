/*
 * Carries one reach-goal achievement entry across Android parcels: its level, texts, video flags,
 * combo day count and streak challenge state. writeToParcel and CREATOR.createFromParcel must
 * visit the fields in exactly the same order. Booleans travel as ints, and any nonzero value reads
 * back as true.
 */
package achievement2

import android.os.Parcel
import android.os.Parcelable
import app.state2.StreakChallenge
import base.ParcelableModel

data class AchievementReachGoalPowerData(
    val type: Int,
    val level: Int,
    val iconId: Int,
    val stateDesc: String,
    val name: String,
    val desc: String,
    val videoName: String,
    val hasLocalVideo: Boolean,
    val isMaxLevel: Boolean,
    val comboDays: Int,
    val streakChallengeState: StreakChallenge,
) : ParcelableModel {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(level)
        dest.writeInt(iconId)
        dest.writeString(stateDesc)
        dest.writeString(name)
        dest.writeString(desc)
        dest.writeString(videoName)
        dest.writeInt(if (hasLocalVideo) 1 else 0)
        dest.writeInt(if (isMaxLevel) 1 else 0)
        dest.writeInt(comboDays)
        // The nested StreakChallenge is written last, so StreakChallenge.createFromParcel must
        // consume exactly what its writeToParcel wrote.
        streakChallengeState.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AchievementReachGoalPowerData> = object : Parcelable.Creator<AchievementReachGoalPowerData> {
            // Each readString uses !!, so a null string in the parcel throws here. The non-null
            // String fields keep the write side from producing one.
            override fun createFromParcel(source: Parcel): AchievementReachGoalPowerData = AchievementReachGoalPowerData(
                type = source.readInt(),
                level = source.readInt(),
                iconId = source.readInt(),
                stateDesc = source.readString()!!,
                name = source.readString()!!,
                desc = source.readString()!!,
                videoName = source.readString()!!,
                hasLocalVideo = source.readInt() != 0,
                isMaxLevel = source.readInt() != 0,
                comboDays = source.readInt(),
                streakChallengeState = StreakChallenge.createFromParcel(source),
            )

            override fun newArray(size: Int): Array<AchievementReachGoalPowerData?> = arrayOfNulls(size)
        }
    }
}
