package app.ads

import android.content.Context
import ads.tracking.AdCallback

/** A banner unit: its name is its log tag, and its carrier key gives the ad unit id. */
abstract class BaseBannerAd : BaseAd() {
    abstract fun getTitle(): String
    abstract fun getCarrierKey(ctx: Context): String

    override val logTag: String get() = getTitle()
    override fun getAdUnitId(context: Context): String = getCarrierKey(context)

    fun setCallback(callback: AdCallback?) = setAdCallback(callback)
}
