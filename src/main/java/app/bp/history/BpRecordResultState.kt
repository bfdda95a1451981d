/*
 * Screen state for one record result, stored in a Parcel as four fields in a fixed order and
 * rebuilt by createFromParcel reading that same order, so the writer and the reader must change
 * together.
 */
package app.bp.history

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel
import app.history.LockState
import app.pages.BpRecord

data class BpRecordResultState(
    val fromMeasure: Boolean = false,
    val bpRecord: BpRecord? = null,
    val aiInsightState: LockState = LockState.HIDE,
    val torviMexSwitchOpen: Boolean = false
) : ParcelableModel {

    class BpRecordResultStateCreator : Parcelable.Creator<BpRecordResultState> {
        override fun createFromParcel(parcel: Parcel) = BpRecordResultState(
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else BpRecord.CREATOR.createFromParcel(parcel),
            LockState.valueOf(parcel.readString()!!),
            parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<BpRecordResultState>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (fromMeasure) 1 else 0)
        // A leading 0 or 1 marks whether a record follows, so a null record is restored as null.
        if (bpRecord == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            bpRecord.writeToParcel(dest, flags)
        }
        // Stored by enum name; valueOf throws on a name LockState does not have.
        dest.writeString(aiInsightState.name)
        dest.writeInt(if (torviMexSwitchOpen) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BpRecordResultState> by BpRecordResultStateCreator()
}
