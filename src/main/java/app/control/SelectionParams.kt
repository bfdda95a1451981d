/*
 * Carries a list of InstructionItemData plus selection flags and two names, and can be sent
 * through an Android Parcel. writeToParcel and ParamsCreator must keep the same field order: item
 * count, items, multiSelect, limit, autoClose, readOnly, selectEventName, sourceName. Booleans
 * travel as ints.
 */
package app.control

import android.os.Parcel
import android.os.Parcelable
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import base.ParcelableModel

/**
 * The default list has ten items. Only the second and third pass an extra icon argument.
 */
data class SelectionParams(
    val insIdHashmap: List<InstructionItemData> = listOf(
        InstructionItemData(ResourceIds.firstItemTitle, ResourceIds.firstItemText, StringDecoder.decode("", "")),
        InstructionItemData(
            ResourceIds.secondItemTitle,
            ResourceIds.secondItemText,
            StringDecoder.decode("", ""),
            ResourceIds.secondItemIcon
        ),
        InstructionItemData(
            ResourceIds.thirdItemTitle,
            ResourceIds.thirdItemText,
            StringDecoder.decode("", ""),
            ResourceIds.thirdItemIcon
        ),
        InstructionItemData(ResourceIds.fourthItemTitle, ResourceIds.fourthItemText, StringDecoder.decode("", "")),
        InstructionItemData(ResourceIds.fifthItemTitle, ResourceIds.fifthItemText, StringDecoder.decode("", "")),
        InstructionItemData(ResourceIds.sixthItemTitle, ResourceIds.sixthItemText, StringDecoder.decode("", "")),
        InstructionItemData(ResourceIds.seventhItemTitle, ResourceIds.seventhItemText, StringDecoder.decode("", "")),
        InstructionItemData(ResourceIds.eighthItemTitle, ResourceIds.eighthItemText, StringDecoder.decode("", "")),
        InstructionItemData(ResourceIds.ninthItemTitle, ResourceIds.ninthItemText, StringDecoder.decode("", "")),
        InstructionItemData(ResourceIds.tenthItemTitle, ResourceIds.tenthItemText, StringDecoder.decode("", ""))
    ),
    val multiSelect: Boolean = false,
    val limit: Int = 0,
    val autoClose: Boolean = false,
    val readOnly: Boolean = false,
    val selectEventName: String = StringDecoder.decode("", ""),
    val sourceName: String = ""
) : ParcelableModel {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count is written first so createFromParcel knows how many item records follow. For
        // example, the default list writes 10 and then ten records.
        dest.writeInt(this.insIdHashmap.size)

        for (itemData in this.insIdHashmap) {
            itemData.writeToParcel(dest, flags)
        }

        // The boolean is stored as 1 or 0, and the reader treats any non-zero int as true.
        dest.writeInt(if (this.multiSelect) 1 else 0)
        dest.writeInt(this.limit)
        dest.writeInt(if (this.autoClose) 1 else 0)
        dest.writeInt(if (this.readOnly) 1 else 0)
        // Both names are non-null properties, so non-null strings are written, which the reader's
        // !! relies on.
        dest.writeString(this.selectEventName)
        dest.writeString(this.sourceName)
    }

    override fun describeContents(): Int {
        // Returning 0 declares no special contents such as file descriptors.
        return 0
    }

    override fun toString(): String {
        // Fields are joined with no separators. For example, limit 0 followed by autoClose false
        // appears as "0false".
        return "${this.insIdHashmap}${this.multiSelect}${this.limit}${this.autoClose}${this.readOnly}${this.selectEventName}${this.sourceName}"
    }

    class ParamsCreator : Parcelable.Creator<SelectionParams> {
        override fun createFromParcel(parcel: Parcel): SelectionParams {
            // The list capacity is preset from the count, and each item is read with
            // InstructionItemData's own creator in the order written.
            val numItems = parcel.readInt()
            val items = ArrayList<InstructionItemData>(numItems)
            for (i in 0 until numItems) {
                items.add(InstructionItemData.CREATOR.createFromParcel(parcel))
            }

            val multiSelect = parcel.readInt() != 0
            val limit = parcel.readInt()
            val autoClose = parcel.readInt() != 0
            val readOnly = parcel.readInt() != 0
            val selectEventName = parcel.readString()
            val sourceName = parcel.readString()

            // Arguments are passed positionally, so they must match the constructor's parameter
            // order.
            return SelectionParams(
                items, multiSelect, limit, autoClose, readOnly, selectEventName!!, sourceName!!
            )
        }

        override fun newArray(size: Int): Array<SelectionParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectionParams> = ParamsCreator()
    }
}
