package app.ads

import android.content.Context
import ads.tracking.AdCallback
import ads.tracking.RewardListener

/** A rewarded unit: its name is its log tag, and its carrier key gives the ad unit id. */
abstract class AdLoaderBase : BaseAd() {
    private var rewardListener: RewardListener? = null

    abstract fun getTitle(): String
    abstract fun getCarrierKey(ctx: Context): String

    override val logTag: String get() = getTitle()
    override fun getAdUnitId(context: Context): String = getCarrierKey(context)

    protected fun logTag(): String = logTag
    protected fun adUnitId(context: Context): String = getAdUnitId(context)
    protected fun isLoading(): Boolean = loading
    @JvmName("markLoading")
    protected fun setLoading(value: Boolean) {
        loading = value
    }
    protected fun shouldSkipLoad(context: Context): Boolean = isClickLimitExceeded(context)
    protected fun handleSkippedLoad(context: Context) = onClickLimitReached(context)

    fun setCallback(callback: AdCallback?) = setAdCallback(callback)

    /** A screen that comes back while an ad is up puts its own listener in place of the old one. */
    fun addCallback(callback: AdCallback) = setAdCallback(callback)

    fun setRewardListener(listener: RewardListener?) {
        rewardListener = listener
    }

    protected fun rewardListener(): RewardListener? = rewardListener

    protected fun adCallback(): AdCallback? = listener
}
