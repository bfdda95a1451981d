package app.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import app.consume.ConsumeListener

/**
 * The one Play Billing connection of the app. Every call connects first when it has to; where no
 * store answers (no Play Store on the device) the callers are told the setup failed, so nothing
 * is ever bought or found bought.
 */
class BillingClientManager private constructor() {
    private var client: BillingClient? = null
    private var purchaseCallback: BillingCallback? = null

    private fun connect(context: Context, onReady: (BillingClient) -> Unit, onFailed: (String) -> Unit) {
        val current = client
        if (current != null && current.isReady) {
            onReady(current)
            return
        }
        val newClient = BillingClient.newBuilder(context.applicationContext)
            .setListener { result, purchases ->
                val callback = purchaseCallback
                purchaseCallback = null
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    callback?.onPurchaseSuccess(purchases)
                } else {
                    callback?.onPurchaseFailed(describe(result))
                }
            }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        client = newClient
        try {
            newClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) onReady(newClient)
                    else onFailed(describe(result))
                }

                override fun onBillingServiceDisconnected() {
                    client = null
                }
            })
        } catch (e: Exception) {
            client = null
            onFailed(e.message ?: e.javaClass.simpleName)
        }
    }

    fun startConnection(context: Context, tag: String, callback: BillingSetupCallback) {
        connect(context, { billing ->
            val subs = billing.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            callback.onSuccess(subs.responseCode == BillingClient.BillingResponseCode.OK)
        }, { callback.onFailure("$tag: $it") })
    }

    fun querySkuDetails(context: Context, skus: List<String>, type: String, callback: QueryCallback) {
        connect(context, { billing ->
            val products = skus.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
            }
            val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
            billing.queryProductDetailsAsync(params) { result, details ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    callback.onSkuDetailsResult(details.productDetailsList)
                } else {
                    callback.onError(describe(result))
                }
            }
        }, { callback.onInitFailed(it) })
    }

    /** Purchases the store holds now for this user, subscriptions and one-time products together. */
    fun queryPurchases(context: Context, callback: PurchaseQueryCallback) {
        connect(context, { billing ->
            val all = ArrayList<Purchase>()
            queryType(billing, BillingClient.ProductType.SUBS, callback) { subs ->
                all.addAll(subs)
                queryType(billing, BillingClient.ProductType.INAPP, callback) { inApp ->
                    all.addAll(inApp)
                    callback.onQueryResult(all)
                }
            }
        }, { callback.onInitFailed(it) })
    }

    /** Play Billing keeps no history beyond the current purchases since version 8: those are it. */
    fun queryPurchaseHistory(context: Context, callback: PurchaseQueryCallback) = queryPurchases(context, callback)

    private fun queryType(
        billing: BillingClient, type: String, callback: PurchaseQueryCallback, onResult: (List<Purchase>) -> Unit
    ) {
        billing.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) onResult(list)
            else callback.onQueryFailed(describe(result))
        }
    }

    /** Gives [purchase] back to the store (the debug screen's reset of a test purchase). */
    fun consume(context: Context, purchase: Purchase?, listener: ConsumeListener) {
        if (purchase == null) {
            listener.onFailure("no purchase")
            return
        }
        connect(context, { billing ->
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billing.consumeAsync(params) { result, _ ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) listener.onSuccess()
                else listener.onFailure(describe(result))
            }
        }, { listener.onFailure(it) })
    }

    fun launchBillingFlow(
        activity: Activity,
        products: List<BillingFlowParams.ProductDetailsParams>,
        oldPurchaseToken: String?,
        callback: BillingCallback,
        obfuscatedAccountId: String,
        obfuscatedProfileId: String
    ) {
        connect(activity, { billing ->
            val builder = BillingFlowParams.newBuilder().setProductDetailsParamsList(products)
            if (obfuscatedAccountId.isNotEmpty()) builder.setObfuscatedAccountId(obfuscatedAccountId)
            if (obfuscatedProfileId.isNotEmpty()) builder.setObfuscatedProfileId(obfuscatedProfileId)
            if (!oldPurchaseToken.isNullOrEmpty()) {
                builder.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldPurchaseToken).build()
                )
            }
            purchaseCallback = callback
            val result = billing.launchBillingFlow(activity, builder.build())
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                purchaseCallback = null
                callback.onPurchaseFailed(describe(result))
            }
        }, { callback.onInitFailed(it) })
    }

    companion object {
        @Volatile
        private var instance: BillingClientManager? = null

        fun getInstance(): BillingClientManager = instance ?: synchronized(this) {
            instance ?: BillingClientManager().also { instance = it }
        }

        /** Only a purchase the store reports as paid counts; pending ones do not. */
        fun isValidPurchase(purchase: Purchase): Boolean =
            purchase.purchaseState == Purchase.PurchaseState.PURCHASED

        private fun describe(result: BillingResult): String = "${result.responseCode} # ${result.debugMessage}"
    }
}
