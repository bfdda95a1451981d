/*
 * Holds the state for an achievement level view and copies it to and from a Parcel by hand. The
 * nested level state, a count-prefixed type list, two scroll positions and a source string are
 * written and read back in one fixed order.
 */
package achievement2

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

internal data class AchievementLevelState(
    val levelState: LevelAchievementType = LevelAchievementType(),
    val typeList: List<AchievementType> = emptyList(),
    val scrollItemIndex: Int = 0,
    val targetItemRow: Int = 0,
    val source: String = "",
) : ParcelableModel {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        levelState.writeToParcel(dest, flags)
        // The count prefix tells createFromParcel how many entries to read. An empty list writes
        // 0, and the reader adds nothing.
        dest.writeInt(typeList.size)
        typeList.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(scrollItemIndex)
        dest.writeInt(targetItemRow)
        dest.writeString(source)
    }

    companion object CREATOR : Parcelable.Creator<AchievementLevelState> {
        override fun createFromParcel(parcel: Parcel): AchievementLevelState {
            val levelState = LevelAchievementType.CREATOR.createFromParcel(parcel)
            val size = parcel.readInt()
            // Presizes the list to the count it read, then reads exactly that many entries in the
            // order they were written.
            val typeList = ArrayList<AchievementType>(size).apply {
                repeat(size) {
                    add(AchievementType.CREATOR.createFromParcel(parcel))
                }
            }
            val scrollItemIndex = parcel.readInt()
            val targetItemRow = parcel.readInt()
            // source is non-null, so writeToParcel always writes a string here and the !! matches
            // that.
            val source = parcel.readString()!!
            return AchievementLevelState(
                levelState,
                typeList,
                scrollItemIndex,
                targetItemRow,
                source,
            )
        }

        override fun newArray(size: Int): Array<AchievementLevelState?> {
            return arrayOfNulls(size)
        }
    }
}
