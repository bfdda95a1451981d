/*
 * Loads a banner-type ad on demand and reports the outcome once through a Boolean callback. Its
 * carrier key is chosen from a feature flag.
 */
package app.ads4

import android.app.Activity
import android.content.Context
import ads.tracking.AdCallback
import app.ads.BannerAd
import app.attrs.StringDecoder
import app.carrier.CarrierConfig
import app.iap.PurchaseManager

class InterstitialAdLoader : BannerAd() {

    override fun getTitle(): String =
        StringDecoder.decode(XorKey.xor3, Encoded.encoded4)

    fun loadAd(activity: Activity, callBack: (Boolean) -> Unit) {
        // When billing is available it returns without calling callBack at all, so a caller
        // waiting on it gets no answer.
        if (PurchaseManager.isBillingAvailable()) return
        // An ad view that is already held counts as success, and no new load starts.
        if (hasAdView) {
            callBack(true)
            return
        }
        // The callback is one-shot: each outcome clears it before reporting, so the next loadAd
        // installs a fresh one.
        setCallback(object : AdCallback() {
            override fun onAdFailedToLoad(s: String?) {
                super.onAdFailedToLoad(s)
                setCallback(null)
                callBack(false)
            }
            override fun onAdLoaded(ctx: Context) {
                super.onAdLoaded(ctx)
                this@InterstitialAdLoader.setCallback(null)
                AdManager.logEventAsync(StringDecoder.decode(XorKey.xor3, Encoded.encoded13))
                callBack(true)
            }
        })
        loadBanner(activity)
    }

    override fun getCarrierKey(ctx: Context): String {
        // This flag decides which value getCarrierValue returns, and it is logged with the title.
        val active =
            AdManager.isFeatureEnabled(StringDecoder.decode(XorKey.xor2, Encoded.encoded12))
        AdManager.logDebug("${getTitle()} is new user $active")
        return CarrierConfig.getCarrierValue(ctx, active)
    }
}
