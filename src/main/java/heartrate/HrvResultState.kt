/*
 * Parcels an HRV result made of two optional StressIntervalInfo values, an optional list of ints
 * and a plain int value. writeToParcel and HrvResultStateCreator share one layout, with a 0/1
 * presence flag ahead of each nullable field. Because of this, the two must be changed together.
 */
package heartrate

import android.os.Parcel
import android.os.Parcelable
import app.bean.StressIntervalInfo
import java.util.ArrayList

data class HrvResultState(
    val resultInfo: StressIntervalInfo?,
    val normalResultInfo: StressIntervalInfo?,
    val content: List<Int>?,
    val value: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (resultInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            resultInfo.writeToParcel(dest, flags)
        }
        if (normalResultInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            normalResultInfo.writeToParcel(dest, flags)
        }
        if (content == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The list is written as its size followed by each element, so the reader knows the
            // count before the items. For example, [60, 72] writes 1, 2, 60, 72.
            dest.writeInt(content.size)
            for (item in content) {
                dest.writeInt(item)
            }
        }
        dest.writeInt(value)
    }

    class HrvResultStateCreator : Parcelable.Creator<HrvResultState> {
        override fun createFromParcel(parcel: Parcel): HrvResultState {
            val resultInfo = if (parcel.readInt() == 0) null else StressIntervalInfo.CREATOR.createFromParcel(parcel)
            val normalResultInfo = if (parcel.readInt() == 0) null else StressIntervalInfo.CREATOR.createFromParcel(parcel)
            // An absent list is restored as null, not as an empty list, so no data and empty data
            // stay distinct after the round trip.
            var content: ArrayList<Int>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // The capacity is taken from the stored size, so the list does not have to grow
                // while the items are read.
                val items = ArrayList<Int>(size)
                for (i in 0 until size) {
                    items.add(parcel.readInt())
                }
                content = items
            }
            // The value is read last because it is written last, after the optional list.
            val value = parcel.readInt()
            return HrvResultState(resultInfo, normalResultInfo, content, value)
        }

        override fun newArray(size: Int): Array<HrvResultState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HrvResultState> = HrvResultStateCreator()
    }
}
