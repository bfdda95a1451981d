/*
 * Holds three debug edit values (a date key, an hour and a step count) and makes them Parcelable;
 * writeToParcel and DebugStateCreator must handle the same fields in the same order so a parcel
 * round trip rebuilds an equal instance.
 */
package app.settings3

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel
import app.steps.DateUtils

/**
 * The default date is computed from the clock at each construction, so two instances built without
 * a date can differ.
 */
data class DebugState(
    val editStepDate: Long = DateUtils.toDateKeyFromMillis(System.currentTimeMillis()),
    val editStepHour: Int = 0,
    val editStep: Int = 0
) : ParcelableModel {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Order long, int, int must match createFromParcel exactly, or later fields are misread.
        dest.writeLong(editStepDate)
        dest.writeInt(editStepHour)
        dest.writeInt(editStep)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DebugState> = DebugStateCreator()
    }

    class DebugStateCreator : Parcelable.Creator<DebugState> {
        override fun createFromParcel(parcel: Parcel): DebugState {
            return DebugState(
                editStepDate = parcel.readLong(),
                editStepHour = parcel.readInt(),
                editStep = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DebugState?> {
            return arrayOfNulls(size)
        }
    }
}
