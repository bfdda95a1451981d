/*
 * Holds the state and helpers shared by the ad formats: the listener, the loading flag, a daily
 * click limit kept in preferences, and revenue logging for paid events. Subclasses call
 * isClickLimitExceeded before loading, recordClick on each click, and trackPaidEvent from their
 * paid-event listeners. The click counter resets the first time the limit is checked on a new day,
 * and that check also stores the day's start time. Counting toward the limit therefore starts only
 * after such a check.
 */
package app.ads

import ads.tracking.AdCallback
import ads.tracking.AdManager
import ads.tracking.ProUserChecker
import ads.tracking.RevenueTracker
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.ads3.AdConfig
import app.steps.DateUtils
import com.google.android.gms.ads.AdValue
import com.google.firebase.analytics.FirebaseAnalytics
import app.debug.DebugFlags
import app.prefs.AdPrefs

abstract class BaseAd {

    /**
     * Used as the default when reading KEY_SUPPORT_LIMIT, so the limit is off unless a subclass or
     * the stored preference turns it on.
     */
    open val clickLimitEnabled: Boolean = false

    /**
     * When non-empty, the click limit is read under this tag; when empty, the untagged
     * KEY_CLICK_TIMES value is used.
     */
    open val tag: String = ""


    var listener: AdCallback?

    protected var loading = false

    // -1 until read from preferences; CLOSE_PAID_EVENT_LOG_EVENT means paid events are logged
    private var paidEventMode = -1

    protected abstract val logTag: String

    protected abstract fun getAdUnitId(context: Context): String


    init {
        listener = null
    }

    open fun setAdCallback(callback: AdCallback?) {
        listener = callback
    }

    /**
     * Falls back to DEFAULT_CLICK_TIMES, which is 10, when nothing is stored.
     */
    private fun clickLimit(context: Context): Int {
        return if (!TextUtils.isEmpty(tag)) {
            AdPrefs.getTaggedInt(context, tag, KEY_CLICK_TIMES, DEFAULT_CLICK_TIMES)
        } else {
            AdPrefs.getInt(context, KEY_CLICK_TIMES, DEFAULT_CLICK_TIMES)
        }
    }


    /**
     * Null or any value outside the four AdValue precision types maps to Invalid.
     */
    private fun precisionName(precision: Int?): String {
        return when (precision) {
            AdValue.PrecisionType.UNKNOWN -> "UNKNOWN"
            AdValue.PrecisionType.ESTIMATED -> "ESTIMATED"
            AdValue.PrecisionType.PUBLISHER_PROVIDED -> "PUBLISHER_PROVIDED"
            AdValue.PrecisionType.PRECISE -> "PRECISE"
            else -> "Invalid"
        }
    }

    private fun isClickLimitSupported(context: Context): Boolean {
        return AdPrefs.getTaggedBoolean(context, tag, KEY_SUPPORT_LIMIT, clickLimitEnabled)
    }

    /**
     * Treated as a failed load: the loading flag is cleared and the listener gets onAdFailedToLoad
     * with a fixed message.
     */
    protected fun onClickLimitReached(context: Context) {
        loading = false
        listener?.onAdFailedToLoad("load failed,click limit!")
        AdManager.logDebug(context, "$logTag:onAdFailedToLoad load failed,click limit!")
    }

    /**
     * Does nothing while the limit is off. The counter is read and written through
     * AdPrefs.getPreferences with no tag, unlike the limit in clickLimit, which is tagged when tag
     * is non-empty.
     */
    protected open fun recordClick(context: Context) {
        if (!isClickLimitSupported(context)) return
        val clickTimes = AdPrefs.getPreferences(context).getInt(KEY_HAVE_CLICK_TIMES, 0)
        AdPrefs.getPreferences(context).edit().putInt(KEY_HAVE_CLICK_TIMES, clickTimes + 1).apply()
        AdManager.logDebug(context, "$logTag:set clicked times ${clickTimes + 1}")
    }

    /**
     * On a day other than the stored start day, including the first run when the stored time is 0,
     * the count is reset to 0, the start time becomes now, and the method returns false, so the
     * first check of a day never blocks. Otherwise the count is compared to the limit, for example
     * 10 clicks against the default 10 gives true.
     */
    protected open fun isClickLimitExceeded(context: Context): Boolean {
        val supported = isClickLimitSupported(context)
        if (!supported) return false
        val lastStartTime = AdPrefs.getPreferences(context).getLong(KEY_LAST_START_CLICK_AD_TIME, 0)
        if (!DateUtils.isSameDay(
                lastStartTime,
                System.currentTimeMillis()
            )
        ) {
            AdPrefs.getPreferences(context).edit().putInt(KEY_HAVE_CLICK_TIMES, 0).apply()
            AdPrefs.getPreferences(context).edit().putLong(KEY_LAST_START_CLICK_AD_TIME, System.currentTimeMillis())
                .apply()
            return false
        }
        val havedClickTimes = AdPrefs.getPreferences(context).getInt(KEY_HAVE_CLICK_TIMES, 0)
        AdManager.logDebug(context, "$logTag:click times $havedClickTimes")
        return havedClickTimes >= clickLimit(context)
    }

    protected val extraConfig: AdConfig?
        get() = null

    protected fun trackPaidEvent(
        context: Context,
        adValue: AdValue,
        adUnitId: String?,
        adNetwork: String?,
        format: String?
    ) {
        try {
            // The mode is read from preferences once per instance and cached, so a later change to
            // KEY_DISABLE_PAID_EVENT is not seen by this instance.
            if (paidEventMode == -1) {
                paidEventMode = AdPrefs.getInt(context, KEY_DISABLE_PAID_EVENT, CLOSE_PAID_EVENT_LOG_EVENT)
            }
            // Events are logged only when the stored value equals CLOSE_PAID_EVENT_LOG_EVENT,
            // which is 0 and also the default, so logging is on unless another value is stored.
            if (paidEventMode == CLOSE_PAID_EVENT_LOG_EVENT) {
                val params = Bundle()
                val currencyCode = "USD"
                // valueMicros counts millionths of the currency unit, so 1_500_000 becomes 1.5.
                val value = adValue.valueMicros.toDouble() / 1_000_000

                params.putDouble("value", value)
                params.putString("currency", currencyCode)
                params.putString("adUnitId", adUnitId)
                params.putString("format", format)
                params.putString("precisionType", precisionName(adValue.precisionType))
                params.putString("adNetwork", adNetwork)

                val analytics = FirebaseAnalytics.getInstance(context)
                analytics.logEvent(AD_IMPRESSION_REVENUE, params)

                // The same params go to up to three Firebase events: AD_IMPRESSION_REVENUE every
                // time, ad_impression when the debug flag is set, and AD_IMPRESSION_REVENUE_PRO
                // for pro users.
                if (DebugFlags.logAdImpression) {
                    analytics.logEvent("ad_impression", params)
                }
                RevenueTracker.logFacebookImpression(context, value)

                if (ProUserChecker.isProUser(context)) {
                    FirebaseAnalytics.getInstance(context)
                        .logEvent(AD_IMPRESSION_REVENUE_PRO, params)
                }
                AdManager.logEventBundle(context, params)
                RevenueTracker.trackAdmobRevenue(context, params)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val KEY_LAST_START_CLICK_AD_TIME = "last_start_click_ad_time"
        const val KEY_CLICK_TIMES: String = "ad_click_times"
        const val KEY_HAVE_CLICK_TIMES: String = "have_click_ad_times"
        const val KEY_SUPPORT_LIMIT: String = "is_support_click_limit"
        const val KEY_DISABLE_PAID_EVENT: String = "closePaidEvent"
        private const val CLOSE_PAID_EVENT_LOG_EVENT = 0
        const val DEFAULT_CLICK_TIMES: Int = 10


        const val AD_IMPRESSION_REVENUE: String = "Ad_Impression_Revenue"
        const val AD_IMPRESSION_REVENUE_PRO: String = "Ad_Impression_Revenue_Pro"
    }
}
