package app.ads

import android.content.Context
import ads.tracking.AdCallback

/** A native card unit: name, carrier key, and the two layouts it can be shown in. */
abstract class BaseNativeAd : BaseAd() {
    abstract fun getTitle(): String
    abstract fun getCarrierKey(ctx: Context): String
    abstract fun getLayoutRes(): Int
    abstract fun getLayoutResAlt(): Int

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
    fun getDefaultLayoutId(): Int = getLayoutRes()
    fun getAltLayoutId(): Int = getLayoutResAlt()
}
