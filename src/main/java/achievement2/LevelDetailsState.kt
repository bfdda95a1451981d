/*
 * Holds level details state: the current level, a list of LevelData rows and a scroll index. These
 * are written to a Parcel as the nested state, then a row count, then each row, then the index,
 * and read back in the same order.
 */
package achievement2

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

internal data class LevelDetailsState(
    val currentLevelState: CurrentLevelState = CurrentLevelState(),
    val levelData: List<LevelData> = emptyList(),
    val scrollItemIndex: Int = 0,
) : ParcelableModel {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        currentLevelState.writeToParcel(dest, flags)
        dest.writeInt(levelData.size)
        levelData.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(scrollItemIndex)
    }

    companion object CREATOR : Parcelable.Creator<LevelDetailsState> {
        override fun createFromParcel(parcel: Parcel): LevelDetailsState {
            val currentLevelState = CurrentLevelState.CREATOR.createFromParcel(parcel)
            // The row count read first sets the list capacity and the loop length. If it differs
            // from what was written, every later read shifts out of place.
            val size = parcel.readInt()
            val typeList = ArrayList<LevelData>(size).apply {
                repeat(size) {
                    add(LevelData.CREATOR.createFromParcel(parcel))
                }
            }
            val scrollItemIndex = parcel.readInt()
            return LevelDetailsState(
                currentLevelState,
                typeList,
                scrollItemIndex
            )
        }

        override fun newArray(size: Int): Array<LevelDetailsState?> {
            return arrayOfNulls(size)
        }
    }
}
