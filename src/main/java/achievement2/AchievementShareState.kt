/*
 * Holds the title, icon, texts, resource id and flags for an achievement share screen, and
 * flattens them into a Parcel. writeToParcel and createFromParcel must keep the same order: title,
 * iconId, name, path, goalTips, goalTipsParams, resId, isLevel, source, isMaxLevel.
 */
package achievement2

import android.os.Parcel
import android.os.Parcelable
import app.achievement.DefaultValues
import app.steps.ResourceTable
import base.ParcelableModel

/**
 * Fields that are not passed in take their icon from DefaultValues.iconId and their resource from
 * ResourceTable.getPrimaryValue().
 */
data class AchievementShareState(val title: String = "", val iconId: Int = DefaultValues.iconId,
                                 val name: String = "", val path: String = "",
                                 val goalTips: String = "", val goalTipsParams: String = "",
                                 val resId: Int = ResourceTable.getPrimaryValue(),
                                 private val isLevel: Boolean = false, val source: String = "",
                                 val isMaxLevel: Boolean = false) : ParcelableModel {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(iconId)
        dest.writeString(name)
        dest.writeString(path)
        dest.writeString(goalTips)
        dest.writeString(goalTipsParams)
        dest.writeInt(resId)
        // Booleans are written as ints, 1 for true and 0 for false. The reader treats any nonzero
        // value as true.
        dest.writeInt(if (isLevel) 1 else 0)
        dest.writeString(source)
        dest.writeInt(if (isMaxLevel) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AchievementShareState> {
        override fun createFromParcel(parcel: Parcel): AchievementShareState {
            // The !! calls hold because every string field is a non-null String when written.
            // Reordering any field would shift every read after it.
            return AchievementShareState(parcel.readString()!!, parcel.readInt(),
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readInt(), parcel.readInt() != 0,
                    parcel.readString()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<AchievementShareState?> = arrayOfNulls(size)
    }
}
