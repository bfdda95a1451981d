/*
 * A selectable status entry that travels through a Parcel; createFromParcel reads the six fields
 * in exactly the order writeToParcel writes them.
 */
package app.bp.history

import android.os.Parcel
import android.os.Parcelable

data class BpStatusItem(
    val index: Int,
    val emoji: Int,
    val nameId: Int,
    val selected: Boolean,
    val eventName: String,
    val tag: String
) : Parcelable {

    class BpStatusItemCreator : Parcelable.Creator<BpStatusItem> {
        override fun createFromParcel(parcel: Parcel) = BpStatusItem(
            parcel.readInt(), parcel.readInt(), parcel.readInt(),
            parcel.readInt() != 0, parcel.readString()!!, parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<BpStatusItem>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(index)
        dest.writeInt(emoji)
        dest.writeInt(nameId)
        // selected is written as 1 or 0, and on reading any nonzero int counts as true.
        dest.writeInt(if (selected) 1 else 0)
        // Both strings are read back with !!, so a null here would fail on restore.
        dest.writeString(eventName)
        dest.writeString(tag)
    }

    companion object CREATOR : Parcelable.Creator<BpStatusItem> by BpStatusItemCreator()
}
