/*
 * Accumulates ad revenue from each reported bundle and sends it on to Firebase Analytics and the
 * Facebook SDK only once the pending sum reaches 0.01, so small per-impression amounts are
 * batched. Two running sums are kept through ProUserChecker: one for every user and one sent only
 * for pro users. Each sum is reset to zero after it is sent. trackAdmobRevenue drives both sums,
 * while logFacebookImpression reports a single impression on its own.
 */
package ads.tracking

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import app.debug.DebugFlags
import java.math.BigDecimal
import java.util.Currency

object RevenueTracker {

    /**
     * Returns the pending sum including this bundle, even when it has just been sent and reset.
     * For example, a stored 0.004 plus 0.003 gives 0.007, which is saved. A later 0.005 makes
     * 0.012, which is logged as one event of about 0.012 USD, and the stored sum returns to 0.
     */
    fun trackAdmobRevenue(context: Context, bundle: Bundle?): Float {
        if (bundle == null) {
            return 0f
        }

        DebugFlags.onAdRevenue(context, bundle)

        trackProRevenue(context, bundle)

        // A missing value key reads as 0.0, which adds nothing to the sum.
        var current = bundle.getDouble("value").toFloat()
        var last = ProUserChecker.getTotalRevenue(context)
        var total = last + current
        logDebug("TaiChiHelper admobStatistic last=$last curr=$current all=$total")
        val value = total.toDouble()
        if (value >= 0.01) {
            val bundleSend = Bundle()
            bundleSend.putDouble("value", value)
            bundleSend.putString("currency", "USD")
            logFirebaseEvent(context, "Total_Ads_Revenue_001", bundleSend)

            reportFacebookRevenue(context, value)

            ProUserChecker.setTotalRevenue(context, 0f)
        } else {
            ProUserChecker.setTotalRevenue(context, total)
        }
        return total
    }

    private fun trackProRevenue(context: Context, bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        // The sum grows for every user, so revenue earned before a user becomes pro is included in
        // the first pro send.
        var current = bundle.getDouble("value").toFloat()
        var last = ProUserChecker.getProRevenue(context)
        var total = last + current
        logDebug("PRO TaiChiHelper  last=$last curr=$current total=$total")
        if (ProUserChecker.isProUser(context)) {
            val value = total.toDouble()
            if (value >= 0.01) {
                ProUserChecker.setProRevenue(context, 0f)
                val bundleSend = Bundle()
                bundleSend.putDouble("value", value)
                bundleSend.putString("currency", "USD")
                logFirebaseEvent(context, "Total_Ads_Revenue_001_Pro", bundleSend)
                logDebug("PRO send Total_Ads_Revenue_001_Pro = $total")
                return
            }
        }
        ProUserChecker.setProRevenue(context, total)
    }

    private fun logDebug(s: String) {
        if (DebugFlags.isDebug) {
            Log.e("TaiChi", s)
        }
    }

    private fun logFirebaseEvent(context: Context, event: String, bundle: Bundle?) {
        val analytics = FirebaseAnalytics.getInstance(context)
        analytics.logEvent(event, bundle)
        var value = "null"
        if (bundle != null) {
            value = bundle.toString()
        }
        logDebug("sendEvent--$event | $value")
    }

    /**
     * Exceptions from the Facebook SDK are printed here, so a failure does not stop the reset of
     * the total that follows the call.
     */
    private fun reportFacebookRevenue(context: Context, revenue: Double) {
        try {
            val pack = AppEventsLogger.newLogger(context)
            val revenueBigDecimal = BigDecimal.valueOf(revenue)
            val currency = Currency.getInstance("USD")
            pack.logPurchase(revenueBigDecimal, currency)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun logFacebookImpression(context: Context, impressionRevenue: Double) {
        try {
            val parameters = Bundle()
            parameters.putString("fb_currency", "USD")
            AppEventsLogger.newLogger(context).logEvent(
                "AdImpression",
                impressionRevenue,
                parameters
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
