package app.ads

import android.content.Context
import ads.tracking.AdCallback

/** A native banner unit: its name is its log tag, and its carrier key gives the ad unit id. */
abstract class BaseNativeBanner : BaseAd() {
    abstract fun getTitle(): String
    abstract fun getCarrierKey(ctx: Context): String

    override val logTag: String get() = getTitle()
    override fun getAdUnitId(context: Context): String = getCarrierKey(context)

    @JvmName("logTagName")
    fun getLogTag(): String = logTag
    @JvmName("currentListener")
    fun getListener(): AdCallback? = listener
    fun setCallback(callback: AdCallback?) = setAdCallback(callback)
    val isLoading: Boolean get() = loading
    @JvmName("markLoading")
    fun setLoading(value: Boolean) {
        loading = value
    }
}
