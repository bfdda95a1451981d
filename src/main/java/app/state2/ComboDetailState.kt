/*
 * Holds a screen state made of a source string and an optional ComboDetailData, and moves it
 * through an Android Parcel by hand. writeToParcel and CREATOR must handle the same fields in the
 * same order, or every later read is shifted.
 */
package app.state2

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class ComboDetailState(
    val source: String = "",
    val data: ComboDetailData? = null
): ParcelableModel {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(source)
        // The 0 or 1 int marks whether a ComboDetailData follows, so the reader knows whether to
        // parse one.
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ComboDetailState> = object : Parcelable.Creator<ComboDetailState> {
            override fun createFromParcel(parcel: Parcel): ComboDetailState {
                return ComboDetailState(
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else ComboDetailData.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<ComboDetailState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
