package app.billing

import com.android.billingclient.api.ProductDetails
import java.util.Currency

/**
 * The price unit of a pricing phase: the symbol of its currency in the user's locale ("$", "€"),
 * which the paywalls put before the amount they show.
 */
object PriceFormatter {
    fun format(phase: ProductDetails.PricingPhase): String =
        try {
            Currency.getInstance(phase.priceCurrencyCode).symbol
        } catch (e: IllegalArgumentException) {
            phase.priceCurrencyCode
        }
}
