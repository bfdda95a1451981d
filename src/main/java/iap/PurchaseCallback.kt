package iap

import app.billing.BillingError
import com.android.billingclient.api.Purchase

/** Answer of IapManager.startPurchase. */
interface PurchaseCallback {
    fun onSuccess(purchases: List<Purchase>?)
    fun onError(error: BillingError)
    fun onCancel() {}
}
