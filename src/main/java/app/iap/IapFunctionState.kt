/*
 * Holds the purchase page's display state: year and month prices with their currency units,
 * discount and trial flags, head items and entry source. It carries that state across a Parcel.
 * writeToParcel writes each stored field in a fixed order and CREATOR.createFromParcel reads them
 * back in that same order, so the two must always change together. Booleans travel as ints and the
 * head list as a count followed by each item's own four ints. The three get-only properties are
 * not written; they are recomputed from the stored fields after reading.
 */
package app.iap

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

/**
 * Every field has a default (empty string, false, zero or empty list), so IapFunctionState() is a
 * complete blank state.
 */
data class IapFunctionState(
    val yearPriceUnit: String = "",
    val yearPrice: String = "",
    val yearDiscountPrice: String = "",//老用户挽留弹窗折扣价格
    val yearDiscountPriceUnit: String = "",//老用户挽留弹窗折扣货币单位
    val yearAverageMonthlyPrice: String = "",//显示月均价
    val monthPriceUnit: String = "",
    val monthPrice: String = "",
    val savePercent: String = "",//折扣 30%
    val hasRetentionDialog: Boolean = false,
    val canYearTrial: Boolean = false,
    val canMonthTrial: Boolean = false,
    val isCheckState: Boolean = false,

    val hideLightBg: Boolean = false,//老用户折扣后隐藏背景
    val headList: List<IapFunctionHeadItem> = emptyList(),
    val isFromSecondShowSubscribe: Boolean = false,
    val initPageIndex: Int = 0,
    val from: String = "",
    val smartIapFrom: String = "",
    val hasDiscount: Boolean = false,
    val countDownTime: Long = 0L,
    //二次订阅页 挽留弹窗弹出次数
    val secondShowSubscribeNums: Int = 0,
    val timerEnabled: Boolean = false,
) : ParcelableModel {

    // IapFunctionActivity reads the entry from the second subscribe reminder, its count and the
    // smart-goal source under these names.
    val showRetentionDialog: Boolean get() = isFromSecondShowSubscribe
    val discountPercent: Int get() = secondShowSubscribeNums
    val discountRevenue: String get() = smartIapFrom

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the wire format: 8 strings, 5 flags, the head list, then the entry flag,
     * page index, two source strings, discount flag, countdown long, count and timer flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(yearPriceUnit)
        parcel.writeString(yearPrice)
        parcel.writeString(yearDiscountPrice)
        parcel.writeString(yearDiscountPriceUnit)
        parcel.writeString(yearAverageMonthlyPrice)
        parcel.writeString(monthPriceUnit)
        parcel.writeString(monthPrice)
        parcel.writeString(savePercent)
        // Each flag is stored as an int, 1 for true and 0 for false; the reader maps any non-zero
        // back to true.
        parcel.writeInt(if (hasRetentionDialog) 1 else 0)
        parcel.writeInt(if (canYearTrial) 1 else 0)
        parcel.writeInt(if (canMonthTrial) 1 else 0)
        parcel.writeInt(if (isCheckState) 1 else 0)
        parcel.writeInt(if (hideLightBg) 1 else 0)
        // Size first, then each item inline with no marker between them; two items take 1 + 2 × 4
        // = 9 ints, and an empty list writes just 0.
        parcel.writeInt(headList.size)
        headList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (isFromSecondShowSubscribe) 1 else 0)
        parcel.writeInt(initPageIndex)
        parcel.writeString(from)
        parcel.writeString(smartIapFrom)
        parcel.writeInt(if (hasDiscount) 1 else 0)
        parcel.writeLong(countDownTime)
        parcel.writeInt(secondShowSubscribeNums)
        parcel.writeInt(if (timerEnabled) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<IapFunctionState> {

        /**
         * Reads values strictly in the writer's order. Strings use !! because every string field
         * is non-null when written, so a null here means the parcel does not match this layout and
         * a NullPointerException is thrown.
         */
        override fun createFromParcel(parcel: Parcel): IapFunctionState {
            return IapFunctionState(
                yearPriceUnit = parcel.readString()!!,
                yearPrice = parcel.readString()!!,
                yearDiscountPrice = parcel.readString()!!,
                yearDiscountPriceUnit = parcel.readString()!!,
                yearAverageMonthlyPrice = parcel.readString()!!,
                monthPriceUnit = parcel.readString()!!,
                monthPrice = parcel.readString()!!,
                savePercent = parcel.readString()!!,
                hasRetentionDialog = parcel.readInt() != 0,
                canYearTrial = parcel.readInt() != 0,
                canMonthTrial = parcel.readInt() != 0,
                isCheckState = parcel.readInt() != 0,
                hideLightBg = parcel.readInt() != 0,
                headList = List(parcel.readInt()) {
                    // List(n) runs this n times in index order, so items come back in the order
                    // they were written.
                    IapFunctionHeadItem.createFromParcel(parcel)
                },
                isFromSecondShowSubscribe = parcel.readInt() != 0,
                initPageIndex = parcel.readInt(),
                from = parcel.readString()!!,
                smartIapFrom = parcel.readString()!!,
                hasDiscount = parcel.readInt() != 0,
                countDownTime = parcel.readLong(),
                secondShowSubscribeNums = parcel.readInt(),
                timerEnabled = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<IapFunctionState?> {
            return arrayOfNulls(size)
        }
    }


}
