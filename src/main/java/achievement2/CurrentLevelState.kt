/*
 * Parcelable state for the current level: its number, icon id, name, and an optional
 * AchievementTypeItem. The nullable item is written with an int marker, so reading has to follow
 * the same field order as writing.
 */
package achievement2

import android.os.Parcel
import android.os.Parcelable
import app.achievement.DefaultValues
import base.ParcelableModel

internal data class CurrentLevelState(
    val currentLevel: Int = 0,
    val currentLevelIconId: Int = DefaultValues.defaultIconId,
    val currentLevelName: String = "",
    val state: AchievementTypeItem? = null
) : ParcelableModel {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CurrentLevelState> = object : Parcelable.Creator<CurrentLevelState> {
            override fun createFromParcel(parcel: Parcel): CurrentLevelState {
                // The fields are read in the order currentLevel, currentLevelIconId,
                // currentLevelName, then the marker; the name must not be null, because of the !!
                // check.
                return CurrentLevelState(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else AchievementTypeItem.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<CurrentLevelState?> {
                return arrayOfNulls(size)
            }
        }
    }
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(currentLevel)
        dest.writeInt(currentLevelIconId)
        dest.writeString(currentLevelName)
        // The marker 0 or 1 lets the reader tell whether item data follows.
        if (state == null) dest.writeInt(0) else {
            dest.writeInt(1)
            state.writeToParcel(dest, flags)
        }
    }
}
