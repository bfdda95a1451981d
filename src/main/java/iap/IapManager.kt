/*
 * Wraps a billing client so products can be bought and existing purchases restored. Callers first
 * register product ids in SkuRegistry and call queryPurchasesWithCallback, which fetches product
 * details into a cache and, on a background thread, reconciles stored purchases with the ones the
 * billing client reports. startPurchase then reads a cached detail, makePurchase picks a
 * subscription offer and launches the billing flow, and successful or already-owned results are
 * recorded through app.iap2.IapManager. The class is a lazily created process-wide singleton.
 */
package iap

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billing.data.SkuDetail
import kotlin.jvm.functions.Function2
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import app.iap2.IapManager as Iap
import app.billing.BillingError
import app.billing.BillingClientManager
import app.billing.BillingCallback
import app.billing.PurchaseQueryCallback
import app.billing.QueryCallback
import app.core3.NetworkUtil
import kotlin.concurrent.thread

/**
 * 内购管理类
 *
 * 先通过 [SkuRegistry] 注册商品 id，再调用 [queryPurchasesWithCallback] 查询商品详情和已购买记录，
 * 商品详情查询到之后才能通过 [startPurchase] 发起购买。
 */
class IapManager private constructor() {
    var subsFlow: Function2<Any?, Any?, Any?>? = null
        private set

    var inAppFlow: Function2<Any?, Any?, Unit>? = null
        private set

    // 优先使用带指定标签的报价，其次（preferFree 时）只有一个定价阶段的报价，否则取最低价的报价
    private fun getOfferToken(details: ProductDetails, offerId: String?, preferFree: Boolean): String {
        // A tag match wins even over preferFree, but it is only looked for when offerId is given,
        // and only among subscription offers.
        if (offerId != null) {
            val offers = details.subscriptionOfferDetails
            val selectedOffer = offers?.firstOrNull { it.offerTags.contains(offerId) }
            if (selectedOffer != null) {
                val offerToken = selectedOffer.offerToken
                return offerToken
            }
        }

        if (preferFree) {
            // A single pricing phase is taken as the preferred offer here; if none has exactly one
            // phase, the cheapest-offer fallback below decides.
            val selectedOffer = details.subscriptionOfferDetails?.firstOrNull { it.pricingPhases.pricingPhaseList.size == 1 }
            val offerToken: String? = selectedOffer?.offerToken
            if (offerToken != null) {
                return offerToken
            }
        }

        return this.getCheapestOfferToken(details)
    }

    /**
     * Returns the token of the offer owning the lowest-priced phase across all subscription
     * offers, or an empty string for non-subscription products or when there are no offers.
     */
    private fun getCheapestOfferToken(details: ProductDetails): String {
        var offerToken = ""
        if (details.productType == "subs") {
            var cheapestPrice = Long.MAX_VALUE
            val offers = details.subscriptionOfferDetails
            if (offers != null && offers.isNotEmpty()) {
                for (offer in offers) {
                    val pricingPhases = offer.pricingPhases.pricingPhaseList

                    for (pricingPhase in pricingPhases) {
                        // Every phase is compared, not just the recurring one, and the strict
                        // less-than keeps the earlier offer on ties. For example, offer A with
                        // phases 0 and 9990000 micros beats offer B with one phase of 4990000,
                        // because A's 0 is the lowest.
                        if (pricingPhase.priceAmountMicros < cheapestPrice) {
                            cheapestPrice = pricingPhase.priceAmountMicros
                            offerToken = offer.offerToken
                        }
                    }
                }
            }
        }

        return offerToken
    }

    /**
     * Builds one product's billing parameters and starts the flow. Outcomes reach listener as
     * onSuccess, onCancel or onError, and any exception thrown while setting up is reported as
     * error code 4.
     */
    fun makePurchase(
        activity: Activity,
        skuDetail: SkuDetail,
        gaId: String,
        adId: String,
        listener: PurchaseCallback?,
        offerId: String?,
        preferFree: Boolean
    ) {
        try {
            val offerToken: String = this.getOfferToken(skuDetail.getProductDetails(), offerId, preferFree)
            val builderList = ArrayList<BillingFlowParams.ProductDetailsParams>()
            val builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetail.getProductDetails())
            // An empty token, as for in-app products, means no offer token is set on the
            // parameters.
            val productDetailsParams = if (offerToken.length > 0) builder.setOfferToken(offerToken).build() else builder.build()
            builderList.add(productDetailsParams)
            val billingApi = BillingClientManager.getInstance()
            billingApi.launchBillingFlow(activity, builderList, null, object : BillingCallback {
                override fun onInitFailed(reason: String?) {
                    Log.i("IapManager", "initFailed: $reason")
                    // The client could not be initialised: error code 3.
                    listener?.onError(BillingError(3, reason))
                }

                override fun onPurchaseSuccess(purchases: List<Purchase>?) {
                    val skuId = skuDetail.getSku()
                    // An empty sku records nothing and does not notify the listener, and neither
                    // does a sku registered in neither list.
                    if (skuId.length == 0) {
                        Log.i("IapManager", "onPurchaseSuccess but sku is empty")
                    } else if (SkuRegistry.subsSkus.contains(skuId) || SkuRegistry.inAppSkus.contains(skuId)) {
                        Log.i("IapManager", "onPurchaseSuccess")
                        // 取购买时间最晚的一条记录
                        var lastPurchase: Purchase? = purchases?.maxByOrNull { it.purchaseTime }

                        // Without any purchase object, the current time and empty token and order
                        // id are stored instead.
                        val purchaseTime:Long = lastPurchase?.purchaseTime ?: System.currentTimeMillis()
                        val purchaseData:String = lastPurchase?.purchaseToken ?: ""
                        val purchaseOrderId: String = lastPurchase?.orderId?: ""

                        // Only this success branch and the already-owned branch record a purchase.
                        Iap.addPurchase(skuId, purchaseTime, purchaseData, purchaseOrderId)
                        listener?.onSuccess(purchases)
                    } else {
                        Log.i("IapManager", "onPurchaseSuccess but sku is not correct")
                    }
                }

                override fun onPurchaseFailed(error: String?) {
                    Log.i("IapManager", "onPurchaseFailed: $error")
                    // The outcome is chosen by matching substrings of the error text, so cancel
                    // and already-owned depend on the exact wording the billing client produces.
                    if (error != null && error.contains("1 # User canceled")) {
                        listener?.onCancel()
                    } else if (error != null && error.contains("7 # Item already owned")) {
                        // 已拥有该商品，按购买成功处理
                        Iap.addPurchase(skuDetail.getSku(), System.currentTimeMillis(), "", "")
                        // onSuccess gets null here because no Purchase object is available for an
                        // already-owned item.
                        listener?.onSuccess(null)
                    } else {
                        // Any other failure, including a null error, becomes code 5.
                        listener?.onError(BillingError(5, error))
                    }
                }
            }, gaId, adId)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("IapManager", "makePurchase startBilling exception")
            listener?.onError(BillingError(4, "makePurchase startBilling exception"))
        }
    }

    /**
     * Checks connectivity (error code 1), then needs a cached product detail (error code 2) before
     * handing off to makePurchase. A detail exists only after queryPurchasesWithCallback has
     * cached query results for that sku.
     */
    fun startPurchase(
        activity: Activity,
        sku: String,
        gaId: String,
        adId: String,
        listener: PurchaseCallback? = null,
        offerId: String? = null,
        preferFree: Boolean = false
    ) {

        if (!NetworkUtil.isNetworkConnected(activity)) {
            Log.d("IapManager", "net error")
            listener?.onError(BillingError(1, "iap network error"))
        } else {
            val skuDetail = Iap.getSkuDetail(sku)
            if (skuDetail == null) {
                Log.d("IapManager", "makePurchase stop, skuDetails is null, try again later")
                listener?.onError(BillingError(2, "makePurchase stop, skuDetails is null, try again later"))
            } else {
                this.makePurchase(activity, skuDetail, gaId, adId, listener, offerId, preferFree)
            }
        }
    }

    /**
     * Same as queryPurchasesWithCallback with no listener.
     */
    fun queryPurchases(context: Context) {
        this.queryPurchasesWithCallback(context, null)
    }

    /**
     * Starts up to three independent requests: in-app details, subscription details, and owned
     * purchases. The detail queries only log failures and cache non-empty results. listener is
     * told only about the purchase query, so its callbacks say nothing about whether details have
     * been cached yet.
     */
    fun queryPurchasesWithCallback(context: Context, listener: PurchaseQueryCallback?) {
        if (!SkuRegistry.inAppSkus.isEmpty()) {
            val iapApi = BillingClientManager.getInstance()
            // Skipped when no in-app ids are registered, so the client is not asked for an empty
            // list.
            iapApi.querySkuDetails(context, SkuRegistry.inAppSkus, "inapp", object : QueryCallback {
                override fun onInitFailed(reason: String?) {
                    Log.e("IapManager", "initFailed: $reason")
                }

                override fun onSkuDetailsResult(results: List<ProductDetails>?) {
                    Log.i("IapManager", "query in app sku details: $results")
                    if (results != null && results.isNotEmpty()) {
                        // Cached details are what startPurchase later looks up by sku.
                        Iap.cacheSkuDetails(results)
                    }
                }

                override fun onError(error: String?) {
                    Log.e("IapManager", "error: $error")
                }
            })
        }

        // Subscription ids are queried separately with product type subs, and their details go
        // into the same cache.
        if (!SkuRegistry.subsSkus.isEmpty()) {
            val iapApi = BillingClientManager.getInstance()
            iapApi.querySkuDetails(context, SkuRegistry.subsSkus, "subs", object : QueryCallback {
                override fun onInitFailed(reason: String?) {
                    Log.e("IapManager", "initFailed: $reason")
                }

                override fun onSkuDetailsResult(results: List<ProductDetails>?) {
                    Log.i("IapManager", "query subscribe sku details: $results")
                    if (results != null && results.isNotEmpty()) {
                        Iap.cacheSkuDetails(results)
                    }
                }

                override fun onError(error: String?) {
                    Log.e("IapManager", "error: $error")
                }
            })
        }

        // The purchase query is started from a newly created thread named queryPurchase, not the
        // caller's thread.
        thread(name = "queryPurchase") {
            val iapApi = BillingClientManager.getInstance()
            iapApi.queryPurchases(context, object : PurchaseQueryCallback {
                override fun onInitFailed(reason: String?) {
                    Log.e("IapManager", "initFailed: $reason")
                    listener?.onInitFailed(reason)
                }

                override fun onQueryFailed(reason: String) {
                    Log.e("IapManager", "error: $reason")
                    listener?.onQueryFailed(reason)
                }

                override fun onQueryResult(results: ArrayList<Purchase>?) {
                    Log.w("IapManager", "onQueryPurchaseResult: $results")
                    // The listener sees the unfiltered results, before the isValidPurchase check
                    // below.
                    listener?.onQueryResult(results)
                    if (results != null) {
                        val oldPurchaseData = Iap.loadPurchaseData()
                        val oldPurchaseDataList = oldPurchaseData.purchaseList
                        Log.w("IapManager", "onQueryPurchaseResult curPurchaseDataList: $oldPurchaseDataList")
                        val newPurchases = ArrayList<Purchase>()
                        for (purchase in results) {
                            // Only purchases accepted by isValidPurchase take part in the update.
                            if (BillingClientManager.isValidPurchase(purchase)) {
                                newPurchases.add(purchase)
                            }
                        }

                        Log.w("IapManager", "onQueryPurchaseResult newPurchaseDataList: " + newPurchases.flatMap { it.products })
                        // The previously stored list is passed together with the filtered current
                        // list, so the update can compare the two.
                        Iap.updatePurchaseList(oldPurchaseDataList, newPurchases)
                    }
                }
            })
        }
    }

    companion object {
        @Volatile
        private var instance: IapManager? = null

        fun getInstance(): IapManager {
           return instance ?: synchronized(this) {
                instance ?: IapManager().also { instance = it }
            }
        }
    }

}
