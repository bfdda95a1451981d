/*
 * Holds the discount dialog's countdown and price texts and carries them through a Parcel.
 * writeToParcel writes the countdown as a long and then the six strings in declaration order, and
 * the CREATOR rebuilds the state by reading them back in that same order.
 */
package app.iap

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel
import app.attrs.StringDecoder

/**
 * 优惠弹窗的状态
 */
data class IapDiscountDialogState(
    val countDownTime: Long = 0,
    val monthPrice: String = "",
    val discountYearPrice: String = "",
    val discountMonthPrice: String = "",
    val yearPriceUnit: String = "",
    val from: String = "", // 从哪个入口进来的
    val yearPrice: String = "",
) : ParcelableModel {
    override fun describeContents(): Int {
        return 0
    }

    fun hasFrom(): Boolean {
        // True when from differs from whatever StringDecoder.decode returns for these arguments,
        // so the result depends on that decoder's output.
        return from != StringDecoder.decode("", "")
    }

    /**
     * This write order is the parcel layout: adding or moving a field means changing
     * createFromParcel in step, or every later value lands in the wrong property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(countDownTime)
        dest.writeString(monthPrice)
        dest.writeString(discountYearPrice)
        dest.writeString(discountMonthPrice)
        dest.writeString(yearPriceUnit)
        dest.writeString(from)
        dest.writeString(yearPrice)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<IapDiscountDialogState> = IapDiscountDialogStateCreator()
    }

    class IapDiscountDialogStateCreator : Parcelable.Creator<IapDiscountDialogState> {
        override fun createFromParcel(parcel: Parcel): IapDiscountDialogState {
            // Positional arguments follow declaration order, which matches the write order. Each
            // !! throws if a string slot holds null, which writeToParcel never writes because
            // every field is non-null.
            return IapDiscountDialogState(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<IapDiscountDialogState?> {
            return arrayOfNulls(size)
        }
    }
}
