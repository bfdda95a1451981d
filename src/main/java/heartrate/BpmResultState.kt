/*
 * Parcelable holder for an optional heart-rate interval result and an optional list of ints. Each
 * nullable field is written as a 0/1 presence flag followed by its data, and the list is written
 * as its size and then each element. The Parcel constructor reads the same sequence in the same
 * order, so it must change together with writeToParcel.
 */
package heartrate

import android.os.Parcel
import android.os.Parcelable
import app.bean.BpmIntervalInfo

data class BpmResultState(
    val resultInfo: BpmIntervalInfo?,
    val content: List<Int>?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.run {
            if (readInt() == 0) null else BpmIntervalInfo.CREATOR.createFromParcel(this)
        },
        parcel.run {
            if (readInt() == 0) null else mutableListOf<Int>().apply {
                // For example, [60, 72] is read back from the ints 1, 2, 60, 72, and an empty list
                // from 1, 0.
                repeat(readInt()) { add(readInt()) }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (resultInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            resultInfo.writeToParcel(parcel, flags)
        }
        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(content.size)
            content.forEach { parcel.writeInt(it) }
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<BpmResultState> {
        override fun createFromParcel(parcel: Parcel) = BpmResultState(parcel)
        override fun newArray(size: Int) = arrayOfNulls<BpmResultState?>(size)
    }
}
