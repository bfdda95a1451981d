/*
 * Passes a style int and a from string through a Parcel; writeToParcel and createFromParcel share
 * one fixed field order, with the int first and then the string.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable

data class KeepAliveDialogParamData(
    val pStyle: Int,
    val from: String
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pStyle)
        dest.writeString(from)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<KeepAliveDialogParamData> {
        override fun createFromParcel(parcel: Parcel): KeepAliveDialogParamData {
            // Reads fields in write order; a null string here makes the non-null assertion throw.
            return KeepAliveDialogParamData(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<KeepAliveDialogParamData?> {
            return arrayOfNulls(size)
        }
    }
}
