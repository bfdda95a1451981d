/*
 * Holds display data for one power level of an achievement (icon, texts, video name and flags) and
 * moves it through a Parcel. writeToParcel emits three ints, four strings and two boolean flags,
 * and createFromParcel reads them back in that same order. A field added on one side must be added
 * at the same position on the other.
 */
package achievement2

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class AchievementLevelPowerData(
    val type: Int,
    val level: Int,
    val iconId: Int,
    val stateDesc: String,
    val name: String,
    val desc: String,
    val videoName: String,
    val hasLocalVideo: Boolean,
    val isMaxLevel: Boolean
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
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any nonzero value
        // as true.
        dest.writeInt(if (hasLocalVideo) 1 else 0)
        dest.writeInt(if (isMaxLevel) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AchievementLevelPowerData> {
        override fun createFromParcel(parcel: Parcel): AchievementLevelPowerData =
            AchievementLevelPowerData(
                type = parcel.readInt(),
                level = parcel.readInt(),
                iconId = parcel.readInt(),
                stateDesc = parcel.readString()!!,
                name = parcel.readString()!!,
                desc = parcel.readString()!!,
                videoName = parcel.readString()!!,
                hasLocalVideo = parcel.readInt() != 0,
                isMaxLevel = parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<out AchievementLevelPowerData?> = arrayOfNulls(size)
    }
}
