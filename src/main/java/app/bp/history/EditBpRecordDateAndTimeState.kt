/*
 * Holds an edited time and a startTime, both epoch milliseconds, and sends them through a Parcel
 * as two longs.
 */
package app.bp.history

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class EditBpRecordDateAndTimeState(
    val time: Long = System.currentTimeMillis(),
    val startTime: Long = System.currentTimeMillis()
) : ParcelableModel {

    class EditBpRecordDateAndTimeStateCreator:Parcelable.Creator<EditBpRecordDateAndTimeState> {
        override fun createFromParcel(parcel: Parcel) = EditBpRecordDateAndTimeState(
            parcel.readLong(),
            parcel.readLong()
        )

        override fun newArray(size: Int) = arrayOfNulls<EditBpRecordDateAndTimeState>(size)
    }
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Order matters: createFromParcel reads time first, then startTime.
        dest.writeLong(time)
        dest.writeLong(startTime)
    }

    companion object CREATOR:Parcelable.Creator<EditBpRecordDateAndTimeState> by EditBpRecordDateAndTimeStateCreator()
}
