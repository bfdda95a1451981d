/*
 * Describes one achievement type's level: its icon, name and description texts, a progress value
 * with start and end labels, and a max-level flag. Parcel support writes the fields in declaration
 * order.
 */
package achievement2

import android.os.Parcel
import android.os.Parcelable
import app.attrs.Drawables

internal data class LevelAchievementType(
    val type: Int = 0,
    val iconId: Int = Drawables.defaultIcon,
    val name: String = "",
    val desc: String = "",
    val descParams: String = "",
    val progress: Float = 0f,
    val progressStartValue: String = "",
    val progressEndValue: String = "",
    val isMaxLevel: Boolean = false,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(type)
            writeInt(iconId)
            writeString(name)
            writeString(desc)
            writeString(descParams)
            writeFloat(progress)
            writeString(progressStartValue)
            writeString(progressEndValue)
            // The flag is written as an int, 1 for true and 0 for false, and createFromParcel
            // turns any nonzero value back into true.
            writeInt(if (isMaxLevel) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<LevelAchievementType> {
        override fun createFromParcel(parcel: Parcel): LevelAchievementType {
            // Reads by position, so the argument order must match writeToParcel exactly. Each !!
            // relies on writeToParcel having written a non-null string in that slot.
            return LevelAchievementType(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<LevelAchievementType?> {
            return arrayOfNulls(size)
        }
    }
}
