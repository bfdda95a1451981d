/*
 * Holds the price unit, price text and whether the retain dialog has been shown, and lets Android
 * write it to and rebuild it from a Parcel.
 */
package app.iap

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class IapState(
    val priceUnit: String = "",
    val price: String = "",
    val retainDialogHasShowed: Boolean = false
) : ParcelableModel {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here (two strings, then the flag as 1 or 0) must match the reads in
     * createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(priceUnit)
        dest.writeString(price)
        dest.writeInt(if (retainDialogHasShowed) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<IapState> {
        override fun createFromParcel(parcel: Parcel): IapState {
            return IapState(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<IapState?> {
            return arrayOfNulls(size)
        }
    }
}
