/*
 * Holds the state for a badge details view: an optional badge item and a source string, both
 * defaulted so the state can be created with no arguments.
 */
package achievement2

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class BadgeDetailsState(
    val item: AchievementTypeItem? = null,
    val source: String = "",
) : ParcelableModel {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.run {
            // A 0/1 marker precedes the item so the reader can tell a null item from a present
            // one; createFromParcel checks it before reading any item fields.
            if (item == null) writeInt(0)
            else {
                writeInt(1)
                item.writeToParcel(dest, flags)
            }
            writeString(source)
        }
    }

    companion object CREATOR : Parcelable.Creator<BadgeDetailsState> {
        override fun createFromParcel(parcel: Parcel): BadgeDetailsState {
            return BadgeDetailsState(
                item = if (parcel.readInt() == 0) null
                else AchievementTypeItem.CREATOR.createFromParcel(parcel),
                source = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<out BadgeDetailsState?> {
            return arrayOfNulls(size)
        }
    }
}
