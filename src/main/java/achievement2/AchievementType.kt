/*
 * Describes one achievement category for a list: its type, title, expand and arrow flags, and its
 * badge items. The items are parcelled inline after the header fields, each through
 * AchievementTypeItem's own writeToParcel and CREATOR, so the whole group crosses a Parcel as one
 * value.
 */
package achievement2

import android.os.Parcel
import android.os.Parcelable

data class AchievementType(
    val type: Int,
    val name: String,
    val isExpanded: Boolean,
    val canShowArrow: Boolean,
    val list: List<AchievementTypeItem>,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeInt(type)
        dest.writeString(name)
        dest.writeInt(if (isExpanded) 1 else 0)
        dest.writeInt(if (canShowArrow) 1 else 0)
        // The count goes first so the reader knows how many items follow; an empty list writes 0
        // and reads back as an empty ArrayList.
        dest.writeInt(list.size)
        list.forEach { it.writeToParcel(dest, flags) }
    }

    companion object CREATOR : Parcelable.Creator<AchievementType> {
        override fun createFromParcel(parcel: Parcel): AchievementType {
            return AchievementType(
                type = parcel.readInt(),
                name = parcel.readString()!!,
                isExpanded = parcel.readInt() != 0,
                canShowArrow = parcel.readInt() != 0,
                list = ArrayList<AchievementTypeItem>().apply {
                    (0 until parcel.readInt()).forEach { i ->
                        add(AchievementTypeItem.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<out AchievementType?> {
            return arrayOfNulls(size)
        }
    }
}
