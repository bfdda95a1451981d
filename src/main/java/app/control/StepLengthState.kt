/*
 * Holds step-length settings, including whether stride is derived from height, as a
 * Parcel-serializable value; heightUnit defaults to UserPrefs.heightUnit at the time an instance
 * is created.
 */
package app.control

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class StepLengthState(
    val strideFromHeight: Boolean = true,
    val height: Float = 175.0f,
    val stepLength: Float = 70.0f,
    val heightUnit: Int = app.health.UserPrefs.heightUnit,
) : ParcelableModel
{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is stored as 1 or 0, and createFromParcel treats any non-zero int as true;
        // the write order here must match the read order there.
        parcel.writeInt(if (strideFromHeight) 1 else 0)
        parcel.writeFloat(height)
        parcel.writeFloat(stepLength)
        parcel.writeInt(heightUnit)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<StepLengthState> {
        override fun createFromParcel(parcel: Parcel) = StepLengthState(
            strideFromHeight = parcel.readInt() != 0,
            height = parcel.readFloat(),
            stepLength = parcel.readFloat(),
            heightUnit = parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<StepLengthState>(size)
    }
}
