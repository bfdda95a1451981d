/*
 * Holds every value the purchase screen draws: prices and currency symbols as preformatted
 * strings, trial and display flags, and the retention offer's price and dialog texts. Instances
 * are immutable, so any change means making a copy. The computed properties in the body only
 * rename fields for the screen; because they sit outside the constructor, they are neither
 * parceled nor part of equals or copy. writeToParcel and CREATOR must list the fields in the same
 * order with the same encoding, because the parcel carries no field names.
 */
package app.iap

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

/**
 * 内购页面状态数据类
 * 包含购买页面显示所需的所有数据
 * 
 * @property yearPriceUnit 年度订阅原价货币符号（如 $, ¥ 等）
 * @property yearPrice 年度订阅原始价格
 * @property yearAverageMonthlyPrice 年度平均每月价格（用于展示每月成本）
 * @property monthPriceUnit 月度订阅原价货币符号
 * @property monthPrice 月度订阅价格
 * @property discountYearPrice 年度订阅优惠价格
 * @property discountMonthPrice 月度订阅优惠价格
 * @property discountPriceUnit 优惠价格货币符号
 * @property savePercent 年度订阅节省百分比（用于展示"节省XX%"）
 * @property hasRetentionDialog 是否有挽留dialog（用于控制是否显示dialog）
 * @property canYearTrial 用户是否可以享受年度订阅的免费试用期
 * @property canMonthTrial 用户是否可以享受月度订阅的免费试用期
 * @property isCheckState 是否为选中状态
 */
data class IapState2(
    val yearPriceUnit: String = "",
    val yearPrice: String = "",
    val yearAverageMonthlyPrice: String = "",
    val monthPriceUnit: String = "",
    val monthPrice: String = "",
    val discountYearPrice: String = "",
    val discountMonthPrice: String = "",
    val discountPriceUnit: String = "",
    val savePercent: String = "",
    val hasRetentionDialog: Boolean = false,
    val canYearTrial: Boolean = false,
    val canMonthTrial: Boolean = false,
    val isCheckState: Boolean = false,
    val hideLightBg: Boolean = false,
    val showDiscountPage: Boolean = false, // 是否显示优惠页面
    // The retention offer's price (PurchaseManager.extraPriceInfo) and what the screen's flow sets.
    val extraPrice: String = "",
    val extraPriceDetail: String = "",
    val extraPriceUnit: String = "",
    val showInterstitial: Boolean = false,
    val isPurchased: Boolean = false,
    val isDismissed: Boolean = false,
    // The offer dialog's texts; no view model fills them yet.
    val dialogTitle: String = "",
    val dialogMessage: String = "",
    val dialogButtonText: String = ""
) : ParcelableModel {

    // The screen (IapScreen2) reads the two plans as first (the year) and second (the month).
    val firstCurrency: String get() = yearPriceUnit
    val firstPrice: String get() = yearPrice
    /**
     * Maps to the year plan's average monthly price, not to an undiscounted year price, so the
     * screen's original figure for the first plan is that monthly amount.
     */
    val firstOriginalPrice: String get() = yearAverageMonthlyPrice
    val secondCurrency: String get() = monthPriceUnit
    val secondPrice: String get() = monthPrice
    val firstPlanHasTrial: Boolean get() = canYearTrial
    val secondPlanHasTrial: Boolean get() = canMonthTrial
    /**
     * Maps to the save-percent text, so the label shows whatever string savePercent was given,
     * with no formatting added here.
     */
    val discountLabel: String get() = savePercent
    val lightEffectDisabled: Boolean get() = hideLightBg
    // The guide's purchase check (showInterstitial) spells out the trial terms; a dismissed close
    // shows the retention offer.
    val showTrialTerms: Boolean get() = showInterstitial
    /**
     * Maps to isDismissed, so the offer dialog follows the dismissed flag alone and does not look
     * at hasRetentionDialog.
     */
    val showOfferDialog: Boolean get() = isDismissed

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IapState2> {
            override fun createFromParcel(parcel: Parcel): IapState2 {
                // Reads fields in exactly the order writeToParcel writes them; adding, removing or
                // moving a field on one side only shifts every later value into the wrong
                // property. Each !! throws on a null string, and writeToParcel never writes one
                // because every String field is non-null.
                return IapState2(
                    yearPriceUnit = parcel.readString()!!,
                    yearPrice = parcel.readString()!!,
                    yearAverageMonthlyPrice = parcel.readString()!!,
                    monthPriceUnit = parcel.readString()!!,
                    monthPrice = parcel.readString()!!,
                    discountYearPrice = parcel.readString()!!,
                    discountMonthPrice = parcel.readString()!!,
                    discountPriceUnit = parcel.readString()!!,
                    savePercent = parcel.readString()!!,
                    hasRetentionDialog = parcel.readInt() != 0,
                    canYearTrial = parcel.readInt() != 0,
                    canMonthTrial = parcel.readInt() != 0,
                    isCheckState = parcel.readInt() != 0,
                    hideLightBg = parcel.readInt() != 0,
                    showDiscountPage = parcel.readInt() != 0, // 🔥 包含 showDiscountPage
                    extraPrice = parcel.readString()!!,
                    extraPriceDetail = parcel.readString()!!,
                    extraPriceUnit = parcel.readString()!!,
                    showInterstitial = parcel.readInt() != 0,
                    isPurchased = parcel.readInt() != 0,
                    isDismissed = parcel.readInt() != 0,
                    dialogTitle = parcel.readString()!!,
                    dialogMessage = parcel.readString()!!,
                    dialogButtonText = parcel.readString()!!
                )
            }

            // Required by Parcelable.Creator for arrays of this type; every entry starts as null.
            override fun newArray(size: Int): Array<IapState2?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Booleans go out as 1 or 0 and come back through != 0, so a written true reads back as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(yearPriceUnit)
        dest.writeString(yearPrice)
        dest.writeString(yearAverageMonthlyPrice)
        dest.writeString(monthPriceUnit)
        dest.writeString(monthPrice)
        dest.writeString(discountYearPrice)
        dest.writeString(discountMonthPrice)
        dest.writeString(discountPriceUnit)
        dest.writeString(savePercent)
        dest.writeInt(if (hasRetentionDialog) 1 else 0)
        dest.writeInt(if (canYearTrial) 1 else 0)
        dest.writeInt(if (canMonthTrial) 1 else 0)
        dest.writeInt(if (isCheckState) 1 else 0)
        dest.writeInt(if (hideLightBg) 1 else 0)
        dest.writeInt(if (showDiscountPage) 1 else 0) // 🔥 保存 showDiscountPage
        // The three retention-offer strings come after the six flag ints; createFromParcel reads
        // them at the same position.
        dest.writeString(extraPrice)
        dest.writeString(extraPriceDetail)
        dest.writeString(extraPriceUnit)
        dest.writeInt(if (showInterstitial) 1 else 0)
        dest.writeInt(if (isPurchased) 1 else 0)
        dest.writeInt(if (isDismissed) 1 else 0)
        // The three dialog strings are written last; a new field must be added at the same
        // position on both sides.
        dest.writeString(dialogTitle)
        dest.writeString(dialogMessage)
        dest.writeString(dialogButtonText)
    }
}
