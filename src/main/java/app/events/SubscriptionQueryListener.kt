/*
 * Turns the outcome of a billing purchase query into a subscription state. An empty or null
 * result, a query failure and an init failure each report ERROR to the callback. Otherwise the
 * first purchase is handed to AlertHelper.checkPurchase together with the same callback.
 */
package app.events

import android.content.Context
import android.util.Log
import app.attrs.StringDecoder
import app.billing.PurchaseQueryCallback
import app.steps.AppSettings
import com.android.billingclient.api.Purchase

/**
 * 订阅查询监听器
 */
class SubscriptionQueryListener(
    private val callback: (AlertHelper.SubscriptionState) -> Unit,
    private val context: Context
) : PurchaseQueryCallback {
    override fun onQueryResult(list: ArrayList<Purchase>?) {
        // Only the first purchase is examined, and any others in the list are ignored.
        val purchase = list?.firstOrNull()
        if (purchase == null) {
            if (AppSettings.isLoggingEnabled()) {
                Log.d(StringDecoder.a("", ""), "handleSubscriptionState: onQueryResult, list=$list")
            }
            callback(AlertHelper.SubscriptionState.ERROR)
            return
        }
        if (AppSettings.isLoggingEnabled()) {
            Log.d(StringDecoder.a("", ""), "handleSubscriptionState: onQueryResult, orderId=${purchase.orderId}")
        }
        // The callback is passed on here rather than called, so this path reports nothing itself.
        AlertHelper.checkPurchase(context, purchase, callback)
    }

    override fun onQueryFailed(s: String) {
        if (AppSettings.isLoggingEnabled()) {
            Log.d(StringDecoder.a("", ""), "handleSubscriptionState: onQueryFailed=$s")
        }
        callback(AlertHelper.SubscriptionState.ERROR)
    }

    override fun onInitFailed(s: String?) {
        if (AppSettings.isLoggingEnabled()) {
            Log.d(StringDecoder.a("", ""), "handleSubscriptionState: initFailed=$s")
        }
        callback(AlertHelper.SubscriptionState.ERROR)
    }
}
