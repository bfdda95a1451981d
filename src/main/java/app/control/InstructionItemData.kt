/*
 * Describes one instruction entry by resource ids and an event name, with Parcel serialization
 * that encodes the optional button text id.
 */
package app.control

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class InstructionItemData(
    val titleId: Int,
    val contentId: Int,
    val eventName: String,
    val buttonTextId: Int? = null
):ParcelableModel {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(titleId)
        parcel.writeInt(contentId)
        parcel.writeString(eventName)
        // A leading int flag marks presence: null writes only 0, while 5 writes 1 then 5, and
        // createFromParcel reads the flag first and then the id only when the flag is not 0.
        if (buttonTextId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(buttonTextId)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<InstructionItemData> {
        /**
         * eventName is read with !!, so a parcel holding a null string in that slot throws.
         */
        override fun createFromParcel(parcel: Parcel): InstructionItemData = InstructionItemData(
            titleId = parcel.readInt(),
            contentId = parcel.readInt(),
            eventName = parcel.readString()!!,
            buttonTextId = if (parcel.readInt() == 0) null else parcel.readInt()
        )

        override fun newArray(size: Int): Array<InstructionItemData?> = arrayOfNulls(size)
    }
}
