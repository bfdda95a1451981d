/*
 * Holds the purchase screen's yearly and monthly plans, their discount texts and a set of display
 * flags, and passes them through a Parcel. The computed properties only rename stored fields for
 * the screen, so a copy() that changes a stored field also changes its alias. writeToParcel writes
 * nine strings, five flag ints, three strings and three more flag ints, and IapStateCreator reads
 * them back in exactly that sequence.
 */
package app.iap

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class IapState3(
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
    val showDiscountPage: Boolean = false,
    // What RemoveAdsViewModel fills besides the prices: the yearly plan's formatted price, plain
    // price and monthly level (PurchaseManager.getYearlyPriceInfo) and the purchase checks.
    val yearlyPrice: String = "",
    val yearlyPriceNonFormat: String = "",
    val yearlyLevel: String = "",
    val showInterstitial: Boolean = false,
    val isBlocked: Boolean = false,
    val showFreeTrial: Boolean = false,
) : ParcelableModel {

    // The screen (IapScreen3) reads the two plans as first (the year) and second (the month).
    val firstPlanCurrency: String get() = yearPriceUnit
    val firstPlanPrice: String get() = yearPrice
    /**
     * The first plan's "original" price is the year's average monthly figure, so changing
     * yearAverageMonthlyPrice changes both values.
     */
    val firstPlanOriginalPrice: String get() = yearAverageMonthlyPrice
    val secondPlanCurrency: String get() = monthPriceUnit
    val secondPlanPrice: String get() = monthPrice
    val firstPlanHasTrial: Boolean get() = canYearTrial
    val secondPlanHasTrial: Boolean get() = canMonthTrial
    // The guide's purchase check (showInterstitial) shows the offer wording; the confirmed close
    // (RemoveAdsClick sets isCheckState) shows the offer dialog with the yearly plan's texts.
    val isSpecialOffer: Boolean get() = showInterstitial
    val showOffer: Boolean get() = isCheckState
    val offerPrice: String get() = yearlyPrice
    val offerLabel: String get() = yearlyPriceNonFormat
    val offerDetails: String get() = yearlyLevel

    /**
     * Returns 0 because the parcel holds only strings and ints and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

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

        // Booleans go out as 1 for true and 0 for false. createFromParcel treats any non-zero int
        // as true, so the two stay symmetric.
        dest.writeInt(if (hasRetentionDialog) 1 else 0)
        dest.writeInt(if (canYearTrial) 1 else 0)
        dest.writeInt(if (canMonthTrial) 1 else 0)
        dest.writeInt(if (isCheckState) 1 else 0)

        // showDiscountPage closes the first flag block. The three strings after it sit between two
        // int blocks, so the creator must read them at this exact point.
        dest.writeInt(if (showDiscountPage) 1 else 0)
        dest.writeString(yearlyPrice)
        dest.writeString(yearlyPriceNonFormat)
        dest.writeString(yearlyLevel)
        dest.writeInt(if (showInterstitial) 1 else 0)
        dest.writeInt(if (isBlocked) 1 else 0)
        dest.writeInt(if (showFreeTrial) 1 else 0)

    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<IapState3> = IapStateCreator()
    }

    class IapStateCreator : Parcelable.Creator<IapState3> {
        override fun createFromParcel(parcel: Parcel): IapState3 {
            // Arguments are positional in declaration order. For example, the fifth readInt() != 0
            // fills showDiscountPage and the next readString()!! fills yearlyPrice.
            return IapState3(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,

                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,

                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,

                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
            )
        }

        /**
         * Returns a null-filled array of the requested size, as Parcelable.Creator requires for
         * typed array reads.
         */
        override fun newArray(size: Int): Array<IapState3?> {
            return arrayOfNulls(size)
        }
    }

}
