/*
 * Carries an optional ComboPowerData through a Parcel by writing a presence flag ahead of the
 * nested data.
 */
package app.state2

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class ComboPowerState(
    val data: ComboPowerData? = null
) : ParcelableModel {

    /**
     * A flag of 0 yields null without reading further; any other value hands the rest of the
     * parcel to ComboPowerData.CREATOR, so this order must mirror writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { flag ->
            if (flag == 0) null else ComboPowerData.CREATOR.createFromParcel(parcel)
        }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            data.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ComboPowerState> {
        override fun createFromParcel(parcel: Parcel) = ComboPowerState(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ComboPowerState>(size)
    }
}
