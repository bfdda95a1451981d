/*
 * One selectable option with a name resource id, an event name and a selection flag, written to a
 * Parcel and read back in the same order. The flag is stored as 1 or 0.
 */
package app.control

import android.os.Parcel
import android.os.Parcelable

data class SelectedItem(
    val nameId: Int,
    val eventName: String,
    val isSelected: Boolean = false
) : Parcelable {
    override fun describeContents(): Int = 0
    
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(nameId)
        dest.writeString(eventName)
        dest.writeInt(if (isSelected) 1 else 0)
    }
    
    companion object CREATOR : Parcelable.Creator<SelectedItem> {
        override fun createFromParcel(parcel: Parcel): SelectedItem {
            return SelectedItem(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }
        
        override fun newArray(size: Int): Array<SelectedItem?> = arrayOfNulls(size)
    }
}
