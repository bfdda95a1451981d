/*
 * Parcelable value for one head entry, holding an index and three resource ids as plain ints,
 * written and read back in one fixed order.
 */
package app.iap

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class IapFunctionHeadItem(
    val index: Int,
    @StringRes val titleId: Int,
    @StringRes val descId: Int,
    @DrawableRes val bgResId: Int,
) : Parcelable {

    /**
     * Writes the four ints in declaration order; createFromParcel reads them back by position, so
     * reordering either side swaps values without any error.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeInt(titleId)
        parcel.writeInt(descId)
        parcel.writeInt(bgResId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IapFunctionHeadItem> {
        /**
         * Reads exactly four ints, which lets IapFunctionState read several items back to back
         * from one parcel.
         */
        override fun createFromParcel(parcel: Parcel): IapFunctionHeadItem {
            return IapFunctionHeadItem(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<IapFunctionHeadItem?> {
            return arrayOfNulls(size)
        }
    }

}
