package app.ads4

import android.app.Activity
import android.content.Context
import ads.tracking.AdCallback
import app.ads.BannerAd
import app.attrs.StringDecoder
import app.carrier.CarrierConfig

/** The banner of the achievement screens; it tells whether one loaded. */
object NewUserBannerAd : BannerAd() {

    override fun getTitle(): String = StringDecoder.decode("", "")

    fun loadAd(activity: Activity, callBack: (Boolean) -> Unit) {
        if (AdManager.isPremiumUser(activity, getTitle())) return
        if (hasAdView) {
            callBack(true)
            return
        }
        setCallback(object : AdCallback() {
            override fun onAdFailedToLoad(message: String?) {
                setCallback(null)
                callBack(false)
            }
            override fun onAdLoaded(context: Context) {
                setCallback(null)
                callBack(true)
            }
        })
        loadBanner(activity)
    }

    override fun getCarrierKey(ctx: Context): String = CarrierConfig.getPrimaryValue(ctx)
}
