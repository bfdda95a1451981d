/*
 * Wraps Play Billing purchases and price lookups in one shared object. Each purchase entry point
 * goes through startBilling. It clears purchaseInProgress, passes the SKU and the two account
 * values to IapManager.startPurchase, and routes the callback's success, error or cancel to
 * handlePurchases, launchPurchase or notifyFailure on the main scope. Those three handlers check
 * and set purchaseInProgress under one mutex, so only the first outcome of an attempt runs its
 * side effects. accountId and accountToken stay empty strings until loadAccountInfo's background
 * job fills them, so that job should finish before a purchase starts. The price getters read SKU
 * details from SkuStore, use the first offer with a single pricing phase, and fall back to fixed
 * defaults when nothing usable or positive is found.
 */
package app.iap

import android.app.Activity
import android.content.Context
import android.util.Log
import app.analytics.FirebaseAnalyticsPlugin
import app.attrs.IntegerIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.billing.BillingClientManager
import app.billing.BillingError
import app.billing.BillingSetupCallback
import app.billing.PriceFormatter
import app.billing.PurchaseQueryCallback
import app.events2.showMessage
import app.math.NumberRounder
import app.remoteconfig.RemoteConfig
import app.settings.roundTo
import app.steps.AppSettings
import app.utils.ToastUtils
import com.android.billingclient.api.Purchase
import iap.PurchaseCallback
import iap.IapManager
import iap.SkuRegistry
import app.iap2.IapManager as SkuStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object PurchaseManager {
    @JvmField
    val productId = StringDecoder.decode("", "")
    /**
     * startBilling resets this to false for each attempt, and the first outcome handler to take
     * the mutex sets it to true, so any later handler for the same attempt returns without acting.
     */
    private var purchaseInProgress = false
    /**
     * Both values are empty until loadAccountInfo's IO job assigns them; startBilling passes
     * whatever they hold at call time.
     */
    private var accountId: String = ""
    private var accountToken: String = ""
    /**
     * MainScope runs launched blocks on the main dispatcher, which is why handlePurchases switches
     * to Dispatchers.IO explicitly for reporting.
     */
    private val scope: CoroutineScope = MainScope()
    /**
     * Makes the read-then-set of purchaseInProgress in the three outcome handlers atomic with
     * respect to each other.
     */
    private val mutex = Mutex()

    // ==================== PUBLIC API ====================

    // PAID: a product of the app's own list is in the local purchase cache (iap_sp), which the
    // Play Billing query and the subscription-state check keep up to date
    fun isBillingAvailable(): Boolean =
        (SkuRegistry.subsSkus + SkuRegistry.inAppSkus).any { SkuStore.isPurchased(it) }

    // PURCHASE RELEASE
    fun releaseBilling(activity: Activity) {
        IapManager.getInstance().queryPurchases(activity)
    }

    // HISTORY
    fun queryPurchaseHistory(ctx: Context, success: (ArrayList<Purchase>) -> Unit) {
        // success runs only with a non-null list; both error callbacks are empty, so on a failed
        // query the caller gets no call at all.
        BillingClientManager.getInstance().queryPurchaseHistory(ctx, object : PurchaseQueryCallback {
            override fun onQueryResult(list: ArrayList<Purchase>?) {
                list?.let { success.invoke(it) }
            }
            override fun onQueryError(error: String) {}
            override fun onQueryFailed(error: String) {}
        })
    }

    // SUBSCRIPTION
    fun purchaseSubscription(activity: Activity, failCallBack: Function0<Unit>, successCallBack: (List<Purchase>?) -> Unit) {
        // isSubs is true here, so handlePurchases later passes false as reportSkuPurchase's last
        // argument.
        startBilling(activity, StringDecoder.decode("", ""), true, failCallBack, successCallBack)
    }

    // PRODUCT
    fun purchaseProduct(activity: Activity, flag: Boolean, failCallBack: Function0<Unit>, successCallBack: (List<Purchase>?) -> Unit) {
        // flag becomes startBilling's isSubs; purchase() below passes false, which makes it a
        // one-time purchase from handlePurchases' point of view.
        startBilling(activity, StringDecoder.decode("", ""), flag, failCallBack, successCallBack)
    }

    // ONE-TIME PRODUCT (the streak freeze tools)
    fun purchase(activity: Activity, onFailure: () -> Unit, onSuccess: (List<Purchase>?) -> Unit) =
        purchaseProduct(activity, false, onFailure, onSuccess)

    // ALTERNATE PRODUCT
    fun purchaseProductWithFlag(activity: Activity, flag: Boolean, failCallBack: Function0<Unit>, successCallBack: (List<Purchase>?) -> Unit) {
        startBilling(activity, StringDecoder.decode("", ""), flag, failCallBack, successCallBack)
    }

    // ALTERNATE SUBSCRIPTION (always subscription)
    fun purchaseSubscriptionForced(activity: Activity, failCallBack: Function0<Unit>, successCallBack: (List<Purchase>?) -> Unit) {
        startBilling(activity, StringDecoder.decode("", ""), true, failCallBack, successCallBack)
    }

    // ==================== SKU HELPERS ====================

    fun loadAccountInfo(ctx: Context) {
        // Returns early only when both values are present, so if either fetch came back empty, the
        // next call fetches both again.
        if (accountId.isNotEmpty() && accountToken.isNotEmpty()) return
        // Fetching runs on IO and uses the application context, so the launched job does not keep
        // the Activity.
        scope.launch(Dispatchers.IO) {
            accountId = PurchaseReporter.fetchFirebaseInstanceId(ctx.applicationContext)
            accountToken = PurchaseReporter.fetchAdvertisingId(ctx.applicationContext)
        }
    }

    // ==================== INTERNAL METHODS ====================

    private suspend fun notifyFailure(context: Activity, onFailed: Function0<Unit>) {
        // Used for cancellation; onFailed runs only if no other outcome of this attempt has run
        // yet, and it is posted to the UI thread.
        mutex.withLock {
            if (purchaseInProgress) return
            purchaseInProgress = true
            context.runOnUiThread { onFailed.invoke() }
        }
    }

    /**
     * Runs its steps in order: reset the discount state, show a toast, call the caller's
     * onSuccess, log analytics, then report. onSuccess therefore runs before any logging or
     * reporting and still inside the mutex.
     */
    private suspend fun handlePurchases(
        activity: Activity,
        sku: String,
        isSubs: Boolean,
        purchases: List<Purchase>?,
        onSuccess: (List<Purchase>?) -> Unit
    ) {
        mutex.withLock {
            if (purchaseInProgress) return
            purchaseInProgress = true

            IapDiscountDialogUtils.resetDiscountState()
            ToastUtils.show(activity, StringDecoder.decode("", ""), sku)
            onSuccess.invoke(purchases)

            // Takes the newest purchase that contains this SKU; for purchase times 1000 and 2000
            // it keeps the 2000 one, and a null or non-matching list gives null, which skips
            // analytics.
            val purchase = purchases
                ?.filter { it.products.contains(sku) }
                ?.maxByOrNull { it.purchaseTime }

            purchase?.let {
                // A null orderId is logged as an empty string, not skipped.
                FirebaseAnalyticsPlugin.logPurchase(it.orderId ?: "", it.purchaseToken, it.purchaseTime)
            }

            // The mutex is still held during the IO report, so an error or cancel handler for the
            // same attempt waits until reporting ends.
            withContext(Dispatchers.IO) {
                PurchaseReporter.reportSkuPurchase(activity.applicationContext, sku, StringDecoder.decode("", ""), purchases, !isSubs)
            }
        }
    }

    /**
     * Only subscription SKUs count, so a successful purchase of any other SKU takes startBilling's
     * toast-only branch and never calls onSuccess.
     */
    private fun isKnownSku(sku: String) = SkuRegistry.subsSkus.contains(sku)

    /**
     * Fallback price that getMonthlyPriceInfo returns when no usable pricing phase exists.
     */
    private fun getDefaultPrice(): Double = 4.49

    private fun getDefaultMonthlyPrice(): Double = NumberRounder.round(2.4991667F, 2).toDouble()

    /**
     * Returns true without checking time when the A/B test is disabled; otherwise it is true once
     * more than 2880 minutes (48 hours) have passed since the LAST_SHOWN value.
     */
    private fun shouldShowPaywall(context: Context): Boolean {
        if (IapAbHelper.isAbTestDisabled()) return true
        val lastShown = try {
            context.resources.getInteger(IntegerIds.LAST_SHOWN)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        // Milliseconds divided by 60000 give minutes; with now at 1,000,000 and lastShown at
        // 998,000 the gap is 2000, not over 2880, so the result is false. If the resource read
        // fails, lastShown is 0 and the result is effectively true.
        return (System.currentTimeMillis() / 60_000 - lastShown) > 2880
    }

    /**
     * Same 2880-minute test as shouldShowPaywall, but without the A/B shortcut.
     */
    private fun isTimeExpired(context: Context): Boolean {
        val lastShown = try {
            context.resources.getInteger(IntegerIds.LAST_SHOWN)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        return (System.currentTimeMillis() / 60_000 - lastShown) > 2880
    }

    /**
     * Error outcome handler; like the others, it acts only if no outcome of this attempt has run
     * yet.
     */
    private suspend fun launchPurchase(
        activity: Activity,
        errorCode: BillingError,
        onFailed: Function0<Unit>
    ) {
        mutex.withLock {
            if (purchaseInProgress) return
            purchaseInProgress = true
            // Error code 1 only shows a message; any other code reconnects billing before reporting failure
            if (errorCode.code() == 1) {
                activity.runOnUiThread {
                    // For this code the caller's onFailed is never called; the user only sees the
                    // message.
                    activity.showMessage(activity.getString(ResourceIds.billing_error_message))
                }
            } else {
                // Whether the reconnection succeeds or fails, onFailed is called, so for any code
                // other than 1 the caller always ends up with a failure.
                BillingClientManager.getInstance()
                    .startConnection(activity, StringDecoder.decode("", ""), object : BillingSetupCallback {
                        override fun onSuccess(isSubscriptionSupported: Boolean) {
                            activity.runOnUiThread { onFailed.invoke() }
                        }
                        override fun onFailure(errorMsg: String) {
                            activity.runOnUiThread { onFailed.invoke() }
                        }
                    })
            }
        }
    }

    /**
     * When logging is enabled and settings3's wifiOnly is set, no purchase starts: the discount
     * state is reset, vibration is turned on, and the caller gets success with a null list.
     */
    private fun startBilling(
        context: Activity,
        sku: String,
        isSubs: Boolean,
        onFailed: Function0<Unit>,
        onSuccess: (List<Purchase>?) -> Unit
    ) {
        if (AppSettings.isLoggingEnabled()) {
            val settings = app.settings3.AppSettings
            if (settings.wifiOnly) {
                IapDiscountDialogUtils.resetDiscountState()
                settings.vibration = true
                onSuccess.invoke(null)
                return
            }
        }

        if (AppSettings.isLoggingEnabled()) {
            Log.d(StringDecoder.decode("", ""), "$accountId$accountToken ")
        }

        // Cleared outside the mutex, before the purchase starts, so that this attempt's first
        // outcome handler can proceed.
        purchaseInProgress = false
        IapManager.getInstance()
            .startPurchase(context, sku, accountId, accountToken,
                object : PurchaseCallback {
                    override fun onSuccess(purchases: List<Purchase>?) {
                        // Unknown SKUs only get a toast; onSuccess is not called, and
                        // purchaseInProgress is left unchanged.
                        if (isKnownSku(sku)) {
                            // Each callback launches on scope because the handlers are suspend
                            // functions that must take the mutex.
                            scope.launch {
                                handlePurchases(context, sku, isSubs, purchases, onSuccess)
                            }
                        } else {
                            ToastUtils.show(context, StringDecoder.decode("", ""), sku)
                        }
                    }

                    override fun onError(errorCode: BillingError) {
                        scope.launch {
                            launchPurchase(context, errorCode, onFailed)
                        }
                    }

                    override fun onCancel() {
                        // Runs the interface's default onCancel first, then reports failure
                        // through notifyFailure.
                        super.onCancel()
                        scope.launch {
                            notifyFailure(context, onFailed)
                        }
                    }
                }, null, isSubs)
    }

    // Purchase with an optional subscription flag
    fun purchaseWithOptions(
        activity: Activity,
        waitForLoading: Boolean = true,
        onNoProduct: () -> Unit,
        onSuccess: (List<Purchase>?) -> Unit
    ) {
        // waitForLoading is passed as startBilling's isSubs, so the default true means a
        // subscription-style purchase; onNoProduct serves as the failure callback for both errors
        // and cancellation.
        val sku = StringDecoder.decode("", "")
        startBilling(
            activity,
            sku,
            waitForLoading,
            onNoProduct,
            onSuccess
        )
    }

    /**
     * Also serves as getProductPrice's fallback price.
     */
    fun getLifetimePrice(): Float = 29.99F

    /**
     * True only when some offer of the SKU carries the decoded tag; a missing detail or no
     * subscription offers leaves the result false.
     */
    fun hasPremiumAccess(): Boolean {
        val detail = SkuStore.getSkuDetail(StringDecoder.decode("", ""))
        var result = false
        detail?.productDetails?.subscriptionOfferDetails
            ?.flatMap { it.offerTags }?.let { result = it.contains(StringDecoder.decode("", "")) }
        return result
    }

    /**
     * Same offer-tag lookup as hasPremiumAccess, with its own decoded SKU and tag arguments.
     */
    fun hasLifetimeAccess(): Boolean {
        val detail = SkuStore.getSkuDetail(StringDecoder.decode("", ""))
        var result = false
        detail?.productDetails?.subscriptionOfferDetails
            ?.flatMap { it.offerTags }?.let { result = it.contains(StringDecoder.decode("", "")) }
        return result
    }

    /**
     * Same offer-tag lookup again; false whenever the SKU detail or its offers are missing.
     */
    fun hasActiveProduct(): Boolean {
        val detail = SkuStore.getSkuDetail(StringDecoder.decode("", ""))
        var result = false
        detail?.productDetails?.subscriptionOfferDetails
            ?.flatMap { it.offerTags }?.let { result = it.contains(StringDecoder.decode("", "")) }
        return result
    }

    /** Whether the yearly subscription has an offer with a free phase (a trial). */
    fun canYearTrial(): Boolean {
        // Checks phases across all offers together; phases of 0 and 29,990,000 micros give true,
        // and a missing detail gives false.
        val detail = SkuStore.getSkuDetail(StringDecoder.decode("", ""))
        var result = false
        detail?.productDetails?.subscriptionOfferDetails
            ?.flatMap { it.pricingPhases.pricingPhaseList }?.let { result = it.any { phase -> phase.priceAmountMicros == 0L } }
        return result
    }

    /** The retention offer's price: the discounted yearly price (label, price, monthly). */
    val extraPriceInfo: Triple<String, String, Double> get() = getDiscountedPriceInfo()

    /**
     * Uses the first offer with exactly one pricing phase; 29,990,000 micros becomes 29.99. A
     * missing phase or a zero price returns the decoded label with getLifetimePrice().
     */
    fun getProductPrice(): Pair<String, Float> {
        val (priceLabel, defaultPrice) = Pair(StringDecoder.decode("", ""), getLifetimePrice())
        val label: String
        val price: Float
        val phase = SkuStore.getSkuDetail(StringDecoder.decode("", ""))
            ?.productDetails?.subscriptionOfferDetails
            ?.firstOrNull { it.pricingPhases.pricingPhaseList.size == 1 }
            ?.pricingPhases?.pricingPhaseList?.firstOrNull()
        if (phase == null) {
            label = priceLabel
            price = defaultPrice
        } else {
            if (phase.priceAmountMicros > 0) {
                price = (phase.priceAmountMicros.toFloat() / 1000000).roundTo(2)
                label = PriceFormatter.format(phase)
            } else {
                label = priceLabel
                price = defaultPrice
            }
        }
        return Pair(label, price)
    }

    fun getPriceLabel(): String = StringDecoder.decode("", "")

    /**
     * Returns the formatted label, the yearly price as a string, and the monthly price rounded to
     * one decimal as a string; 48,000,000 micros gives "48.0" and "4.0". Any exception returns the
     * decoded fallback triple.
     */
    fun getYearlyPriceInfo(): Triple<String, String, String> {
        val fallback = Triple(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        return try {
            val phase = SkuStore.getSkuDetail(StringDecoder.decode("", ""))
                ?.productDetails?.subscriptionOfferDetails
                ?.firstOrNull { it.pricingPhases.pricingPhaseList.size == 1 }
                ?.pricingPhases?.pricingPhaseList?.firstOrNull()
            phase?.let { pricing ->
                if (pricing.priceAmountMicros > 0) {
                    val yearlyPrice = (pricing.priceAmountMicros.toFloat() / 1000000).roundTo(2)
                    val monthly = NumberRounder.round(yearlyPrice / 12, 1)
                    Triple(PriceFormatter.format(pricing), yearlyPrice.toString(), monthly.toString())
                } else fallback
            } ?: fallback
        } catch (_: Exception) {
            fallback
        }
    }

    /**
     * Returns the formatted label and the price to two decimals, or the decoded label with 4.49
     * when the phase is missing, free, or the lookup throws.
     */
    fun getMonthlyPriceInfo(): Pair<String, Double> {
        val (priceStr, priceVal) = Pair(StringDecoder.decode("", ""), getDefaultPrice())
        return try {
            val phase = SkuStore.getSkuDetail(StringDecoder.decode("", ""))
                ?.productDetails?.subscriptionOfferDetails
                ?.firstOrNull { it.pricingPhases.pricingPhaseList.size == 1 }
                ?.pricingPhases?.pricingPhaseList?.firstOrNull()
            phase?.let { pricing ->
                if (pricing.priceAmountMicros > 0) {
                    val price = (pricing.priceAmountMicros.toFloat() / 1000000).roundTo(2)
                    Pair(PriceFormatter.format(pricing), price.toDouble())
                } else Pair(priceStr, priceVal)
            } ?: Pair(priceStr, priceVal)
        } catch (_: Exception) {
            Pair(priceStr, priceVal)
        }
    }

    /**
     * The fallback pairs a decoded label with getPriceLabel() and getDefaultMonthlyPrice(); with a
     * real phase the monthly value is rounded to two decimals, so 48,000,000 micros gives 48.0 and
     * 4.0.
     */
    fun getYearlyPriceWithDefaults(): Triple<String, String, Double> {
        val (priceStr, priceVal, fallback) = Triple(
            StringDecoder.decode("", ""),
            getPriceLabel(),
            getDefaultMonthlyPrice()
        )
        return try {
            val pricing = SkuStore.getSkuDetail(StringDecoder.decode("", ""))
                ?.productDetails?.subscriptionOfferDetails
                ?.firstOrNull { it.pricingPhases.pricingPhaseList.size == 1 }
                ?.pricingPhases?.pricingPhaseList?.firstOrNull()
            if (pricing == null) Triple(priceStr, priceVal, fallback)
            else {
                if (pricing.priceAmountMicros > 0) {
                    val price = (pricing.priceAmountMicros.toFloat() / 1000000).roundTo(2)
                    val monthly = NumberRounder.round(price / 12, 2).toDouble()
                    Triple(PriceFormatter.format(pricing), price.toString(), monthly)
                } else Triple(priceStr, priceVal, fallback)
            }
        } catch (_: Exception) {
            Triple(priceStr, priceVal, fallback)
        }
    }

    /**
     * Same calculation as getYearlyPriceWithDefaults, but its fallback monthly value is the fixed
     * 1.75.
     */
    fun getDiscountedPriceInfo(): Triple<String, String, Double> {
        val (defaultLabel, defaultPrice, defaultMonthly) = Triple(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            1.75
        )
        return try {
            val pricing = SkuStore.getSkuDetail(StringDecoder.decode("", ""))
                ?.productDetails?.subscriptionOfferDetails
                ?.firstOrNull { it.pricingPhases.pricingPhaseList.size == 1 }
                ?.pricingPhases?.pricingPhaseList?.firstOrNull()
            if (pricing == null) Triple(defaultLabel, defaultPrice, defaultMonthly)
            else {
                if (pricing.priceAmountMicros > 0) {
                    val price = (pricing.priceAmountMicros.toFloat() / 1000000).roundTo(2)
                    val monthly = NumberRounder.round(price / 12, 2).toDouble()
                    Triple(PriceFormatter.format(pricing), price.toString(), monthly)
                } else Triple(defaultLabel, defaultPrice, defaultMonthly)
            }
        } catch (_: Exception) {
            Triple(defaultLabel, defaultPrice, defaultMonthly)
        }
    }

    /**
     * True while the paywall window has not passed or the remote guide check is on; when the A/B
     * test is disabled, shouldShowPaywall is true, so only remote config decides.
     */
    fun shouldShowInterstitial(context: Context): Boolean {
        if (AppSettings.isLoggingEnabled()) {
            // With logging on, both checks run twice: once for the log and once for the result.
            Log.d(StringDecoder.decode("", ""), "${shouldShowPaywall(context)}" +
                    "${RemoteConfig.isGuideIapCheckOn(context)}")
        }
        return !shouldShowPaywall(context) || RemoteConfig.isGuideIapCheckOn(context)
    }

    /**
     * True within 2880 minutes of LAST_SHOWN or when the remote IAP check is on; there is no A/B
     * shortcut here.
     */
    fun isEligibleForOffer(context: Context): Boolean {
        return !isTimeExpired(context) || RemoteConfig.isIapCheckOn(context)
    }
}
