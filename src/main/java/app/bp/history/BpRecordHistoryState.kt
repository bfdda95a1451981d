/*
 * Parcelable wrapper around an optional list of blood-pressure records, written as a presence
 * flag, then a count, then each record in order. createFromParcel reads the same sequence back, so
 * the two methods must change together.
 */
package app.bp.history

import android.os.Parcel
import android.os.Parcelable
import app.pages.BpRecord
import base.ParcelableModel

data class BpRecordHistoryState(val dataList: List<BpRecord>? = null) : ParcelableModel {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // A flag of 1 marks a list, even an empty one, which reads back as an empty list
            // rather than null.
            if (dataList != null) {
                writeInt(1)
                writeInt(dataList.size)
                dataList.forEach { it.writeToParcel(this, flags) }
            } else
                writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BpRecordHistoryState> = object : Parcelable.Creator<BpRecordHistoryState> {
            override fun createFromParcel(parcel: Parcel): BpRecordHistoryState {
                val listCount = parcel.readInt()
                // Despite its name, listCount holds the presence flag, and the real count is read
                // next.
                return if (listCount == 0)
                    BpRecordHistoryState()
                else {
                    val records = (0 until parcel.readInt()).map {
                        BpRecord.CREATOR.createFromParcel(parcel)
                    }.toMutableList()
                    BpRecordHistoryState(records)
                }

            }

            override fun newArray(size: Int): Array<BpRecordHistoryState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
