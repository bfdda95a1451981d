/*
 * Singleton counterpart of InterstitialAdLoader. It has the same one-shot Boolean load reporting
 * and flag-driven carrier key, but its load callback is a named class tied to instance.
 */
package app.ads4

import android.app.Activity
import android.content.Context
import ads.tracking.AdCallback
import app.ads.BannerAd
import app.carrier.CarrierConfig
import app.attrs.StringDecoder
import app.iap.PurchaseManager

class NewUserInterstitialAd private constructor() : BannerAd() {

    companion object {
        val instance = NewUserInterstitialAd()
    }

    override fun getTitle(): String =
        StringDecoder.decode(XorKey.xor3, Encoded.encoded11)

    fun loadAd(activity: Activity, callBack: (Boolean) -> Unit) {
        // Returns without invoking callBack when billing is available; an already held ad view
        // reports true at once.
        if (PurchaseManager.isBillingAvailable()) return
        if (hasAdView) {
            callBack(true)
            return
        }
        setCallback(NewUserLoadCallback(callBack))
        loadBanner(activity)
    }

    override fun getCarrierKey(ctx: Context): String {
        val available =
            AdManager.isFeatureEnabled(StringDecoder.decode(XorKey.xor2, Encoded.encoded12))
        AdManager.logDebug("${getTitle()} is new user $available")
        return CarrierConfig.getCarrierValue(ctx, available)
    }

    /**
     * Clears the callback on instance rather than on whatever installed it, so it only fits this
     * singleton. On success it logs an event before reporting true.
     */
    internal class NewUserLoadCallback(
        private val callBack: (Boolean) -> Unit
    ) : AdCallback() {
        override fun onAdFailedToLoad(s: String?) {
            super.onAdFailedToLoad(s)
            instance.setCallback(null)
            callBack(false)
        }
        override fun onAdLoaded(ctx: Context) {
            super.onAdLoaded(ctx)
            instance.setCallback(null)
            AdManager.logEventAsync(StringDecoder.decode(XorKey.xor3, Encoded.encoded13))
            callBack(true)
        }
    }
}
