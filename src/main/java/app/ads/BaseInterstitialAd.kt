package app.ads

import android.content.Context
import ads.tracking.AdCallback

/** An interstitial unit: its name is its log tag, and its carrier key gives the ad unit id. */
abstract class BaseInterstitialAd : BaseAd() {

    abstract fun getTitle(): String
    abstract fun getCarrierKey(ctx: Context): String

    override val logTag: String get() = getTitle()
    override fun getAdUnitId(context: Context): String = getCarrierKey(context)

    fun setCallback(callback: AdCallback?) = setAdCallback(callback)

    /** A screen that comes back while an ad is up puts its own listener in place of the old one. */
    fun addCallback(callback: AdCallback) = setAdCallback(callback)
}
