/*
 * Loads one native ad through an AdLoader and shows it as a banner inside a ViewGroup the caller
 * supplies. loadAd turns away a request while one is in flight, shows an ad it already holds, and
 * stops at the click limit. Otherwise it puts an AdListener (setAdListener) and the native-ad
 * callback (configureLoader) on one builder and starts the request. When the ad arrives,
 * onNativeAdLoaded stores it and, if loadAd was given a layout, shows it at once. Each later show
 * builds a fresh NativeAdView from layoutId, and bannerView tracks the view that is attached so it
 * can be detached again.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd as NativeAd
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAdView as NativeAdView
import ads.tracking.AdConstants
import ads.tracking.AdManager
import ads.tracking.AdViewIds
import ads.view.AdViewBinder
import app.exclusion.ActivityExclusion

/**
 * BannerAd được sử dụng để hiển thị quảng cáo native dạng banner trong ứng dụng.
 */
abstract class NativeBannerAd(private var layoutId: Int = AdConstants.nativeBannerLayout) : BaseNativeBanner() {

    companion object {
        /**
         * Runs on the loader's success callback with the application context. It clears the
         * loading flag first so a later loadAd is not blocked. It also registers a paid-event
         * listener that reports revenue tagged "NATIVE_BANNER" along with the mediation adapter
         * class name, which may be null.
         */
        private fun onNativeAdLoaded(
            bannerNativeAd: NativeBannerAd,
            context: Context,
            adLayout: ViewGroup?,
            unifiedNativeAd: NativeAd
        ) {
            bannerNativeAd.setLoading(false)
            AdManager.instance.logDebug(context, "${bannerNativeAd.getLogTag()}onNativeAdLoaded forNativeAd")

            // Stored before the listener is notified, so isAdLoaded is already true inside
            // onAdLoaded and a show called from that callback finds the ad.
            bannerNativeAd.nativeAd = unifiedNativeAd
            unifiedNativeAd?.let {
                bannerNativeAd.getListener()?.onAdLoaded(context)
                // Shows at once only when loadAd received a layout; loadInActivity passes null,
                // which leaves display to a later show call.
                adLayout?.let { bannerNativeAd.show(context, it) }
                unifiedNativeAd.setOnPaidEventListener { adValue ->
                    bannerNativeAd.trackPaidEvent(
                        context,
                        adValue,
                        bannerNativeAd.getAdUnitId(context),
                        unifiedNativeAd.responseInfo?.mediationAdapterClassName,
                        "NATIVE_BANNER"
                    )
                }
            }
        }

        /**
         * Takes the current banner view out of its parent but keeps the ad, so the same ad can be
         * shown again.
         */
        fun detachBannerView(bannerAd: NativeBannerAd) {
            bannerAd.removeBannerView()
        }
    }

    private var nativeAd: NativeAd? = null
    /**
     * True from a successful load until destroyAd clears nativeAd.
     */
    open val isAdLoaded: Boolean
        get() = nativeAd != null
    private val lock = Any()
    /**
     * The NativeAdView placed by the latest showAd; it is replaced on every show and cleared by
     * destroyAd.
     */
    private var bannerView: View? = null

    private var adChoicesPlacement = NativeAdOptions.ADCHOICES_TOP_RIGHT

    /**
     * Wraps a fresh inflation of layoutId in a new NativeAdView and fills the headline, body and
     * call-to-action. The casts require those ids to be TextViews. Any Throwable, such as a
     * missing or mistyped view, is logged and the method returns null instead of throwing.
     */
    private fun inflateBannerView(context: Context, layoutId: Int, nativeAd: NativeAd): View? {
        return try {
            val appContext = context.applicationContext
            // Inflated with a null root, so the layout's own root params are dropped; the
            // MATCH_PARENT width and WRAP_CONTENT height given to addView replace them.
            val nativeAdLayoutView = LayoutInflater.from(appContext).inflate(layoutId, null)
            NativeAdView(appContext).also {
                it.addView(nativeAdLayoutView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
                it.headlineView = nativeAdLayoutView.findViewById(AdViewIds.headline)
                it.bodyView = nativeAdLayoutView.findViewById(AdViewIds.body)
                it.callToActionView = nativeAdLayoutView.findViewById(AdViewIds.callToAction)
                it.iconView = nativeAdLayoutView.findViewById(AdViewIds.icon)

                (it.headlineView as TextView).text = nativeAd.headline
                (it.bodyView as TextView).text = nativeAd.body
                (it.callToActionView as TextView).text = nativeAd.callToAction

                AdViewBinder.bind(context, nativeAd, it, lock = lock)
                val ratingBar: View? = nativeAdLayoutView.findViewById(AdViewIds.starRating)
                AdManager.instance.logDebug(context, "rating ${nativeAd.starRating}")
                // The rating and the body share the space. With a rating, the bar is registered
                // and set and the body is hidden. Without one, the bar is hidden and the body
                // shown. If the layout has no starRating view, neither is touched.
                ratingBar?.let { bar ->
                    if (nativeAd.starRating != null) {
                        it.starRatingView = bar
                        if (it.starRatingView is RatingBar) {
                            (it.starRatingView as RatingBar).rating = nativeAd.starRating?.toFloat() ?: 0f
                        }
                        it.bodyView?.visibility = View.GONE
                    } else {
                        bar.visibility = View.GONE
                        it.bodyView?.visibility = View.VISIBLE // no rating, show the body instead
                    }
                }

                // Called after every asset view has been assigned, so all of them are registered
                // with the ad.
                it.setNativeAd(nativeAd)
            }
        } catch (throwable: Throwable) {
            AdManager.instance.logError(context.applicationContext, throwable)
            null
        }
    }

    private fun buildAdOptions(): NativeAdOptions {
        return NativeAdOptions.Builder()
            .setReturnUrlsForImageAssets(false)
            .setRequestMultipleImages(false)
            .setAdChoicesPlacement(adChoicesPlacement)
            .setMediaAspectRatio(2)
            .build()
    }

    /**
     * Calls build() and starts the request, so setAdListener must already have run on this
     * builder. The callback keeps the layout passed to loadAd until the ad arrives.
     */
    private fun configureLoader(context: Context, builder: AdLoader.Builder, adLayout: ViewGroup?) {
        val appContext = context.applicationContext
        val bannerAd = this
        builder.forUnifiedNativeAd { ad ->
            onNativeAdLoaded(bannerAd, appContext, adLayout, ad)
        }
        builder.withNativeAdOptions(buildAdOptions())
        val adRequestBuilder = AdRequest.Builder()
        getListener()?.onAdLoadStart(appContext)
        builder.build().loadAd(adRequestBuilder.build())
    }

    /**
     * Relays SDK events to getListener() and the log. A load failure clears the loading flag so
     * loadAd can try again.
     */
    private fun setAdListener(context: Context, builder: AdLoader.Builder) {
        val appContext = context.applicationContext

        builder.withAdListener(object : AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                getListener()?.onAdClicked()
                // Each click is counted first. Once the limit is exceeded, the banner is detached
                // and the ad destroyed, so isAdLoaded turns false and the next loadAd stops at the
                // click-limit check.
                recordClick(appContext)
                AdManager.instance.logDebug(appContext, "${getLogTag()}::onAdClicked")
                appContext?.let { context ->
                    if (isClickLimitExceeded(context)) {
                        detachBannerView(this@NativeBannerAd)
                        destroyAd(context)
                    }
                }
            }

            override fun onAdClosed() {
                super.onAdClosed()
                getListener()?.onAdClosed()
                AdManager.instance.logDebug(appContext, "${getLogTag()}:onAdClosed")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                setLoading(false)
                getListener()?.onAdFailedToLoad("${getLogTag()}::onAdFailedToLoad errorCode:$errorCode")
                AdManager.instance.logDebug(appContext, "${getLogTag()} :onAdFailedToLoad errorCode $errorCode")
            }

            override fun onAdImpression() {
                super.onAdImpression()
                getListener()?.onAdImpression()
                AdManager.instance.logDebug(appContext, "${getLogTag()}::onAdImpression")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                setLoading(false)
                AdManager.instance.logDebug(appContext, "${getLogTag()}::onAdLoaded")
            }

            override fun onAdOpened() {
                super.onAdOpened()
                AdManager.instance.logDebug(appContext, "${getLogTag()}::onAdOpened")
            }
        })
    }

    /**
     * Exceptions while detaching are printed and swallowed, and the bannerView reference is kept.
     */
    private fun removeBannerView() {
        try {
            bannerView?.let {
                (it.parent as ViewGroup?)?.removeView(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun loadInActivity(activity: Activity) {
        loadAd(activity, null)
    }

    /**
     * ActivityExclusion.setup runs on every call, even when a guard returns early. If an ad is
     * already held, the call becomes a show into adLayout, or does nothing when adLayout is null,
     * instead of a new request.
     */
    fun loadAd(ctx: Context, adLayout: ViewGroup?) {
        ActivityExclusion.setup(ctx)

        if (isLoading) {
            return
        }

        if (isAdLoaded) {
            // prevent adLayout == null
            adLayout?.let {
                show(ctx, it)
            }
            return
        }

        val appContext = ctx.applicationContext

        // Checked only before a fresh request; the held-ad branch above returns before reaching
        // it.
        if (isClickLimitExceeded(appContext)) {
            onClickLimitReached(appContext)
            return
        }

        // Building the loader, wiring it and starting the request share one try. Any exception
        // clears the loading flag and reaches the listener as a load failure carrying the
        // exception message.
        try {
            val builder = AdLoader.Builder(appContext, getAdUnitId(appContext))
            setAdListener(ctx, builder)
            configureLoader(ctx, builder, adLayout)
            AdManager.instance.logDebug(appContext, "${getLogTag()} load")
            setLoading(true)
        } catch (ex: Exception) {
            ex.printStackTrace()
            setLoading(false)
            getListener()?.onAdFailedToLoad("${getLogTag()}:${ex.message}")
            AdManager.instance.logError(appContext, ex)
        }
    }

    /**
     * Uses the layoutId given to the constructor.
     */
    open fun show(context: Context, adLayout: ViewGroup): Boolean {
        return this.showAd(context, adLayout, layoutId)
    }

    /**
     * Returns false and leaves adLayout untouched when no ad is held. Otherwise it first detaches
     * the previous bannerView from whatever parent it had, even in another layout. It then
     * inflates a new view, empties adLayout and adds the view. An exception in that second step
     * reports onAdShown(false).
     */
    open fun showAd(context: Context, adLayout: ViewGroup, layoutId: Int): Boolean {
        return if (nativeAd != null) {
            try {
                bannerView?.let { bannerView ->
                    if (bannerView.parent != null) {
                        (bannerView.parent as ViewGroup).removeView(bannerView)
                    }
                }
                bannerView = null
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                bannerView = inflateBannerView(context, layoutId, nativeAd!!)
                adLayout.removeAllViews()
                adLayout.addView(bannerView)
                bannerView?.let { it.visibility = View.VISIBLE }
                getListener()?.onAdShown(true)
                true
            } catch (e: Exception) {
                getListener()?.onAdShown(false)
                false
            }
        } else {
            false
        }
    }

    /**
     * Destroys the SDK ad and drops both references but does not take bannerView out of its
     * parent, which is why the click handler calls detachBannerView first. The catch resets both
     * references as well.
     */
    open fun destroyAd(context: Context?) {
        try {
            setLoading(false)
            nativeAd?.let { ad ->
                ad.destroy()
                nativeAd = null
            }
            bannerView = null
            AdManager.instance.logDebug(context, "${getLogTag()}:destroy")
        } catch (e: Exception) {
            e.printStackTrace()
            AdManager.instance.logError(context, e)
            bannerView = null
            nativeAd = null
        }
    }


}
