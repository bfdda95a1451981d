/*
 * Parcelable state holding dialog parameters plus two flags, with pData defaulting to
 * KeepAliveDialogParamData(3, "").
 */
package app.main

import android.os.Parcel
import android.os.Parcelable
import app.attrs.StringDecoder
import base.ParcelableModel

data class SamsungBatteryOptState(
    val pData: KeepAliveDialogParamData = KeepAliveDialogParamData(3, ""),
    val doOptions: Boolean = false,
    val showRejectTips: Boolean = false,
) : ParcelableModel {

    /**
     * True only when pData.from equals the string produced by StringDecoder.a.
     */
    fun fromMatches(): Boolean {
        return pData.from == StringDecoder.a("", "")
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as 1 or 0 and read back as != 0, after pData in this same order.
     * createFromParcel must follow the same sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        pData.writeToParcel(parcel, flags)
        parcel.writeInt(if (doOptions) 1 else 0)
        parcel.writeInt(if (showRejectTips) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SamsungBatteryOptState> = object : Parcelable.Creator<SamsungBatteryOptState> {
            override fun createFromParcel(parcel: Parcel): SamsungBatteryOptState {
                return SamsungBatteryOptState(
                    KeepAliveDialogParamData.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SamsungBatteryOptState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
