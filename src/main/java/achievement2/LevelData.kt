/*
 * Describes one row of a level list: goal text, icon, name, date, overValue label, the unlocked,
 * current and first-unreached flags, progress, and an embedded AchievementTypeItem. All of it is
 * written to a Parcel in declaration order.
 */
package achievement2

import android.os.Parcel
import android.os.Parcelable

internal data class LevelData(
    val level: Int,
    val goalTxt: String,
    val iconId: Int,
    val name: String,
    val date: String,
    val overValue: String,
    val isUnlocked: Boolean,
    val isCurrentLevel: Boolean,
    val progress: Float,
    val item: AchievementTypeItem,
    val isFirstUnReach: Boolean,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(level)
            writeString(goalTxt)
            writeInt(iconId)
            writeString(name)
            writeString(date)
            writeString(overValue)
            writeInt(if (isUnlocked) 1 else 0)
            writeInt(if (isCurrentLevel) 1 else 0)
            writeFloat(progress)
            // The nested item is written inline in the middle of the fields, so createFromParcel
            // must read it at the same point, after progress and before isFirstUnReach.
            item.writeToParcel(dest, flags)
            writeInt(if (isFirstUnReach) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<LevelData> {
        override fun createFromParcel(parcel: Parcel): LevelData {
            // Booleans come back from the 1 or 0 ints written above. Any nonzero int reads as
            // true.
            return LevelData(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readFloat(),
                AchievementTypeItem.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<LevelData?> {
            return arrayOfNulls(size)
        }
    }

}
