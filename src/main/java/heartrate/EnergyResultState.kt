/*
 * Parcelable holder for two optional stress interval results, an optional int list and a plain
 * int. Fields are written in declaration order, with a 0/1 presence flag before each nullable one,
 * and value is written last with no flag. The Parcel constructor reads in exactly that order, so
 * reordering either side shifts every later read.
 */
package heartrate

import android.os.Parcel
import android.os.Parcelable
import app.bean.StressIntervalInfo

data class EnergyResultState(
    val resultInfo: StressIntervalInfo?,
    val normalResultInfo: StressIntervalInfo?,
    val content: List<Int>?,
    val value: Int
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.run {
            // The two StressIntervalInfo reads are told apart only by position: the first fills
            // resultInfo and the second fills normalResultInfo.
            if (readInt() == 0) null else StressIntervalInfo.CREATOR.createFromParcel(this)
        },
        parcel.run {
            if (readInt() == 0) null else StressIntervalInfo.CREATOR.createFromParcel(this)
        },
        parcel.run {
            // A null list is stored as a single 0, while an empty list is stored as 1 and then a
            // size of 0.
            if (readInt() == 0) null else mutableListOf<Int>().apply {
                repeat(readInt()) { add(readInt()) }
            }
        },
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (resultInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            resultInfo.writeToParcel(parcel, flags)
        }
        if (normalResultInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            normalResultInfo.writeToParcel(parcel, flags)
        }
        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(content.size)
            content.forEach { parcel.writeInt(it) }
        }
        parcel.writeInt(value)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<EnergyResultState> {
        override fun createFromParcel(parcel: Parcel) = EnergyResultState(parcel)
        override fun newArray(size: Int) = arrayOfNulls<EnergyResultState?>(size)
    }
}
