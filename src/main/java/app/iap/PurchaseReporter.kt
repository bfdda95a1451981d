/*
 * Turns a completed Google Play purchase into a JSON record of order, product, price and several
 * device and analytics identifiers. The record is then URL-encoded, joined with the app identity,
 * signed, and the signature encrypted. reportSkuPurchase is the entry point: it takes the first
 * purchase, looks up product details through IapManager and calls reportPurchase. reportPurchase
 * runs buildPurchaseJson and then the encode, sign and encrypt steps in that fixed order. Any
 * failure along that chain is caught and printed rather than thrown, and outside release builds
 * each stage is written to the error log.
 */
package app.iap

import android.content.Context
import android.util.Log
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetails
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.internal.AttributionIdentifiers
import com.facebook.internal.Utility
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.analytics.FirebaseAnalytics
import app.analytics.FirebaseAnalyticsPlugin
import analytics.device.DeviceInfo
import ads.AdvertisingInfoProvider
import storage.KeyValueStore
import app.iap2.IapManager
import app.steps.ErrorReporter
import config.AppEnvironment
import security.PayloadCodec
import security.PayloadSigner
import java.net.URLEncoder
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.core3.getVersionName
import app.attrs.StringDecoder

object PurchaseReporter {

    @JvmField
    val tag: String = StringDecoder.decode("", "")

    /**
     * Joins the build type, the encoded payload, the package name and the version name in that
     * order; the result is what PayloadSigner signs, so changing the order or any part changes
     * every signature.
     */
    private fun buildKey(context: Context, type: Int, hash: String): String {
        return StringBuilder().append("").append(type)
            .append("").append(hash)
            .append("").append(context.packageName)
            .append("").append(context.getVersionName())
            .toString()
    }

    private fun encryptPayload(context: Context, data: String): String {
        return PayloadCodec.encrypt(context, data)
    }

    /**
     * The PayloadCodec output is URL-encoded before it is joined into the signing key.
     */
    private fun urlEncodedPayload(context: Context, data: String): String {
        return URLEncoder.encode(PayloadCodec.payload(context, data), StringDecoder.decode("", ""))
    }

    // Formatted price and price values of the one-time offer, or of the cheapest subscription offer.
    private fun extractPriceInfo(skuDetails: ProductDetails): Triple<String?, Long?, Long?> {
        // For a one-time product both numbers are the same offer price; a product without a
        // one-time offer throws at the !!.
        return if (skuDetails.productType == StringDecoder.decode("", "")) {
            val oneTimeOffer = skuDetails.oneTimePurchaseOfferDetails!!
            val priceMicros = oneTimeOffer.priceAmountMicros
            val introductoryValue = oneTimeOffer.priceAmountMicros
            Triple(
                oneTimeOffer.formattedPrice,
                introductoryValue,
                priceMicros
            )
        } else {
            var price: String? = null
            var priceMicros: Long? = null
            var introductoryValue: Long? = null
            // Takes the lowest phase of the cheapest offer as the price and the last non-zero
            // phase as the third value. For example, phases of 0 (free trial) and then 4,990,000
            // micros give a price of 0 with its formatted text and a third value of 4,990,000.
            // This throws if there are no offers or none has a phase.
            findCheapestOffer(skuDetails.subscriptionOfferDetails!!)!!.pricingPhases.pricingPhaseList.forEach { pricingPhase ->
                if (priceMicros == null || pricingPhase.priceAmountMicros < priceMicros!!) {
                    priceMicros = pricingPhase.priceAmountMicros
                    price = pricingPhase.formattedPrice
                }
                if (pricingPhase.priceAmountMicros != 0L) {
                    introductoryValue = pricingPhase.priceAmountMicros
                }
            }
            Triple(price, priceMicros, introductoryValue)
        }
    }

    private fun nameForType(type: Int): String {
        return StringDecoder.decode("", "")
    }

    private fun logError(message: String) {
        Log.e(tag, message)
    }

    /**
     * Returns null, which reportPurchase treats as a failure, when the purchase has no product or
     * any price part is missing; only the first product is recorded. Suspends while the app
     * instance id is fetched.
     */
    private suspend fun buildPurchaseJson(
        context: Context,
        skuType: String,
        purchase: Purchase,
        skuDetails: ProductDetails,
        retainDialogShowed: Boolean,
        saleVariable: String
    ): String? {
        val productId = purchase.products.firstOrNull() ?: return null
        val extractedPrice = extractPriceInfo(skuDetails)
        if (extractedPrice.first == null || extractedPrice.second == null || extractedPrice.third == null) {
            return null
        }
        val price = extractedPrice.first ?: return null
        extractedPrice.second ?: return null
        val introductoryValue = extractedPrice.third ?: 0L
        val json = JSONObject()
        json.put(StringDecoder.decode("", ""), purchase.orderId)
        json.put(StringDecoder.decode("", ""), productId)
        json.put(StringDecoder.decode("", ""), purchase.purchaseToken)
        json.put(StringDecoder.decode("", ""), purchase.purchaseTime)
        val appInstanceId = fetchFirebaseInstanceId(context)
        json.put(StringDecoder.decode("", ""), appInstanceId)
        json.put(StringDecoder.decode("", ""), price)
        json.put(StringDecoder.decode("", ""), introductoryValue)
        json.put(StringDecoder.decode("", ""), if (retainDialogShowed) 1 else 0)
        json.put(StringDecoder.decode("", ""), skuType)
        json.put(StringDecoder.decode("", ""), DeviceInfo.describe(context))
        json.put(StringDecoder.decode("", ""), FirebaseAnalyticsPlugin.mainId())
        json.put(StringDecoder.decode("", ""), (AdvertisingInfoProvider.getInfo(context)?.id ?: ""))
        // The extra id, the stored value and the limit-tracking flag are added only when present,
        // so those keys may be absent from the record.
        if (FirebaseAnalyticsPlugin.extraId().length > 0) {
            json.put(StringDecoder.decode("", ""), FirebaseAnalyticsPlugin.extraId())
        }
        json.put(StringDecoder.decode("", ""), AppEventsLogger.getAnonymousAppDeviceGUID(context))
        val xacAnalyticsId = KeyValueStore.getInstance()?.getString(StringDecoder.decode("", ""))
        if (xacAnalyticsId != null) {
            json.put(StringDecoder.decode("", ""), xacAnalyticsId)
        }
        val attributionInfo = JSONObject()
        // The Facebook SDK fills attributionInfo with extended device info; getString throws if
        // the expected key is absent, and that aborts the whole report.
        Utility.setAppEventExtendedDeviceInfoParameters(attributionInfo, context)
        json.put(StringDecoder.decode("", ""), attributionInfo.getString(StringDecoder.decode("", "")))
        // Both flags are inverted: 1 when data use or tracking is allowed, 0 when it is limited.
        json.put(StringDecoder.decode("", ""), if (FacebookSdk.getLimitEventAndDataUsage(context)) 0 else 1)
        AttributionIdentifiers.getAttributionIdentifiers(context)?.isTrackingLimited?.let { isLimitAdTrackingEnabled ->
            json.put(StringDecoder.decode("", ""), if (isLimitAdTrackingEnabled) 0 else 1)
        }
        return json.toString()
    }

    /**
     * AdvertisingIdClient blocks, so the lookup runs on the IO dispatcher; any error yields an
     * empty string.
     */
    suspend fun fetchAdvertisingId(context: Context): String {
        return withContext(Dispatchers.IO) {
            runCatching {
                (AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).id ?: "")
            }.getOrElse { "" }
        }
    }

    // Resumes with an empty string when the app instance id can't be read.
    suspend fun fetchFirebaseInstanceId(context: Context): String {
        return suspendCoroutine { continuation ->
            FirebaseAnalytics.getInstance(context).appInstanceId
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        try {
                            val result: Any? = task.result
                            // A successful task with a null result resumes with the text "null",
                            // since toString on a null Any? returns that.
                            continuation.resume(result.toString())
                        } catch (e: Exception) {
                            continuation.resume("")
                        }
                    } else {
                        continuation.resume("")
                    }
                }
        }
    }

    // Offer holding the lowest-priced pricing phase.
    fun findCheapestOffer(offerDetails: List<ProductDetails.SubscriptionOfferDetails>): ProductDetails.SubscriptionOfferDetails? {
        // Scans every phase of every offer. The strict less-than keeps the earliest offer on ties,
        // and offers with no phases are never chosen, so this can still return null.
        if (offerDetails.isEmpty()) return null
        var cheapestOffer: ProductDetails.SubscriptionOfferDetails? = null
        var lowestCost: Long? = null
        offerDetails.forEach { offerDetail ->
            offerDetail.pricingPhases.pricingPhaseList.forEach { pricingPhase ->
                val currentCost = pricingPhase.priceAmountMicros
                if (lowestCost == null || currentCost < lowestCost!!) {
                    lowestCost = currentCost
                    cheapestOffer = offerDetail
                }
            }
        }
        return cheapestOffer
    }

    suspend fun reportPurchase(context: Context, type: Int, skuType: String, purchase: Purchase?, skuDetails: ProductDetails, retainDialogShowed: Boolean, saleVariable: String) {
        try {
            // A null purchase and a null JSON are turned into exceptions so they take the same
            // catch path as signing and encryption errors.
            purchase ?: throw NullPointerException("")
            val json = buildPurchaseJson(context, skuType, purchase, skuDetails, retainDialogShowed, saleVariable) ?: throw RuntimeException("")
            val encodedPayload = urlEncodedPayload(context, json)
            val key = buildKey(context, type, encodedPayload)
            // A null signature throws at the !! and ends the report.
            val signature = PayloadSigner.sign(context, nameForType(type), key)!!
            val encryptedPayload = encryptPayload(context, signature)
            // Type 1 is the release value set by reportSkuPurchase, so these log lines appear only
            // in non-release builds.
            if (type != 1) {
                logError("")
                logError("" + json)
                logError("" + encodedPayload)
                logError("" + key)
                logError("" + signature)
                logError("" + encryptedPayload)
                logError("")
            }
        } catch (e: Throwable) {
            // Every Throwable is caught here, so callers never see a reporting failure.
            e.printStackTrace()
        }
    }

    suspend fun reportSkuPurchase(context: Context, skuType: String, saleVariable: String, purchases: List<Purchase>?, retainDialogShowed: Boolean) {
        // Null or empty purchase lists do nothing; from a non-empty list only the first purchase
        // is reported.
        if (!purchases.isNullOrEmpty()) {
            val type = if (AppEnvironment.isRelease()) 1 else 2
            // Without cached product details for this SKU type, an error is reported and nothing
            // is signed.
            val skuDetail = IapManager.getSkuDetail(skuType)
            if (skuDetail == null) {
                ErrorReporter.report("")
                return
            }
            reportPurchase(context, type, skuType, purchases[0], skuDetail.productDetails, retainDialogShowed, saleVariable)
        }
    }
}
