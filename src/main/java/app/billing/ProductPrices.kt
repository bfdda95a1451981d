package app.billing

import com.android.billingclient.api.ProductDetails

// The first price the store gives a product: the one-time offer, else the first phase of the
// first subscription offer.

private fun ProductDetails.firstPhase(): ProductDetails.PricingPhase? =
    subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()

fun ProductDetails.displayPrice(): String =
    oneTimePurchaseOfferDetails?.formattedPrice ?: firstPhase()?.formattedPrice ?: ""

fun ProductDetails.priceAmountMicros(): Long =
    oneTimePurchaseOfferDetails?.priceAmountMicros ?: firstPhase()?.priceAmountMicros ?: 0L

fun ProductDetails.priceCurrencyCode(): String =
    oneTimePurchaseOfferDetails?.priceCurrencyCode ?: firstPhase()?.priceCurrencyCode ?: ""
