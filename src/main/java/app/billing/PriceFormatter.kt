package app.billing

import com.android.billingclient.api.ProductDetails

/** The price text of a pricing phase, as the store formats it for the user's locale. */
object PriceFormatter {
    fun format(phase: ProductDetails.PricingPhase): String = phase.formattedPrice
}
