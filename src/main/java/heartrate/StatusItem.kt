/*
 * Holds two integer ids and a text tag and carries them through an Android Parcel; CREATOR exposes
 * the nested creator that rebuilds items from one.
 */
package heartrate

import android.os.Parcel
import android.os.Parcelable

data class StatusItem(
    val emoji: Int,
    val nameId: Int,
    val tag: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the read order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(emoji)
        dest.writeInt(nameId)
        dest.writeString(tag)
    }

    internal class StatusItemCreator : Parcelable.Creator<StatusItem> {
        override fun createFromParcel(source: Parcel): StatusItem {
            val emoji = source.readInt()
            val nameId = source.readInt()
            // The !! throws if the parcel holds a null string at this position.
            val tag = source.readString()!!
            return StatusItem(emoji, nameId, tag)
        }

        override fun newArray(size: Int): Array<StatusItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<StatusItem> = StatusItemCreator()

    }

}
