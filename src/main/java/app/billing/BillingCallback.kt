package app.billing

import com.android.billingclient.api.Purchase

/** Answer of a purchase flow. A failure carries "<response code> # <debug message>". */
interface BillingCallback {
    fun onInitFailed(reason: String?)
    fun onPurchaseSuccess(purchases: List<Purchase>?)
    fun onPurchaseFailed(error: String?)
}
