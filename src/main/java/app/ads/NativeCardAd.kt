/*
 * Loads one native ad and shows it as a card with a MediaView, inflated from one of two layouts
 * chosen when show is called. load skips the request while a load is in flight, while an ad or
 * card view is held, or once the click limit is exceeded. Otherwise it puts the AdListener and the
 * native-ad callback on one AdLoader.Builder and starts the request. onNativeAdLoaded only stores
 * the ad. show inflates cardView on its first call and afterwards moves the same view into
 * whatever layout it is given. Clicks are counted, and past the limit the card is detached and the
 * ad destroyed.
 */
package app.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd as NativeAd
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAdView as NativeAdView
import ads.tracking.AdManager
import ads.tracking.AdViewIds
import ads.view.AdViewBinder
import app.exclusion.ActivityExclusion

abstract class NativeCardAd() : BaseNativeAd() {

    companion object {
        /**
         * Stores the ad and notifies the listener without displaying anything; the card appears
         * only when show is called. It also clears the loading flag and reports paid events tagged
         * "NATIVE_CARD".
         */
        private fun onNativeAdLoaded(context: Context, cardAd: NativeCardAd, unifiedNativeAd: NativeAd) {
            AdManager.instance.logDebug(context, cardAd.getLogTag() + " onAdLoaded")

            cardAd.setLoading(false)
            // Set before onAdLoaded fires, so a show called from that callback already finds the
            // ad.
            cardAd.nativeAd = unifiedNativeAd
            unifiedNativeAd?.let {
                cardAd.getListener()?.onAdLoaded(context)
                unifiedNativeAd.setOnPaidEventListener { adValue ->
                    cardAd.trackPaidEvent(
                        context,
                        adValue,
                        cardAd.getAdUnitId(context),
                        unifiedNativeAd.responseInfo?.mediationAdapterClassName,
                        "NATIVE_CARD"
                    )
                }
            }
        }

        /**
         * Takes the card out of its parent but keeps cardView and the ad, so a later show adds the
         * same view back.
         */
        fun detachCard(cardAd: NativeCardAd) {
            cardAd.removeCardView()
        }

    }
    /**
     * Set on the MediaView. Each ImageView added as a child gets adjustViewBounds switched on;
     * removals are ignored.
     */
    class CardHierarchyListener : android.view.ViewGroup.OnHierarchyChangeListener{
        override fun onChildViewAdded(parent: View, child: View) {
            // let images inside the media view keep their aspect ratio
            if (child is ImageView){
                child.adjustViewBounds = true
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {
        }

    }



    private var nativeAd: NativeAd? = null

    /**
     * Inflated once by show and reused after that. load refuses to start while it is non-null, and
     * destroyAd clears it.
     */
    private var cardView: View? = null

    private val lock = Any()

    private var adChoicesPlacement = NativeAdOptions.ADCHOICES_TOP_RIGHT

    /**
     * Returns null, before building any ad view, when the ad has no media content; show then
     * reports failure. The layout must contain the cover image and the media container ids,
     * because the !! turns a missing one into an exception, which is logged and yields null.
     */
    private fun inflateCardView(context: Context, layoutId: Int, nativeAd: NativeAd): View? {
        return try {

            val nativeAdLayoutView = LayoutInflater.from(context).inflate(layoutId, null)
            val mediaContent = nativeAd.mediaContent ?: return null

            // Runs with the NativeAdView as receiver, so headlineView, mediaView and setNativeAd
            // below all refer to that view.
            val nativeAdView = NativeAdView(context).apply {
                addView(nativeAdLayoutView)
                headlineView = nativeAdLayoutView.findViewById(AdViewIds.headline)
                bodyView = nativeAdLayoutView.findViewById(AdViewIds.body)
                callToActionView = nativeAdLayoutView.findViewById(AdViewIds.callToAction)
                iconView = nativeAdLayoutView.findViewById(AdViewIds.icon)

                // The cover image is hidden and a new MediaView is added to the container instead,
                // so media content is shown through the MediaView.
                nativeAdLayoutView.findViewById<ImageView>(AdViewIds.coverImage)!!.visibility = View.GONE
                val mediaViewParent = nativeAdLayoutView.findViewById<LinearLayout>(AdViewIds.mediaContainer)!!
                mediaViewParent.visibility = View.VISIBLE

                val mediaView = MediaView(context)
                mediaView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                mediaViewParent.addView(mediaView)
                // Registered before setMediaContent, so image children added from this point get
                // adjustViewBounds.
                mediaView.setOnHierarchyChangeListener(CardHierarchyListener())


                mediaView?.let { mv ->
                    this.mediaView = mv
                    mv.setMediaContent(mediaContent)
                }

                (headlineView as TextView).text = nativeAd.headline
                (bodyView as TextView).text = nativeAd.body
                (callToActionView as TextView).text = nativeAd.callToAction

                AdViewBinder.bind(context, nativeAd, this, lock = lock)
                ActivityExclusion.attach(nativeAd, this, nativeAdLayoutView)
                // Called last, after every asset view and the media view have been assigned.
                setNativeAd(nativeAd)
            }

            AdManager.instance.logDebug(context, getLogTag() + " get native card view success")

            nativeAdView
        } catch (throwable: Throwable) {
            AdManager.instance.logError(context, throwable)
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
     * Calls build() and starts the request, so setAdListener must already be on this builder. The
     * callback receives the application context.
     */
    private fun configureLoader(context: Context, builder: AdLoader.Builder) {
        val appContext = context.applicationContext
        val cardAd = this
        builder.forUnifiedNativeAd { ad ->
            onNativeAdLoaded(appContext, cardAd, ad)
        }
        builder.withNativeAdOptions(buildAdOptions())
        val adRequestBuilder = AdRequest.Builder()
        getListener()?.onAdLoadStart(appContext)

        builder.build().loadAd(adRequestBuilder.build())
    }

    /**
     * Called from load with the application context, which every callback uses for logging and
     * click counting.
     */
    private fun setAdListener(context: Context, builder: AdLoader.Builder) {
        builder.withAdListener(object : AdListener() {
            override fun onAdClicked() {
                // Log the click event or other tracking.
                super.onAdClicked()
                getListener()?.onAdClicked()
                AdManager.instance.logDebug(context, "${getLogTag()}::onAdClicked")

                // Each click is counted. Past the limit the card is detached and the ad destroyed,
                // which clears both nativeAd and cardView, so the next load reaches the
                // click-limit check.
                context?.let {
                    recordClick(it)

                    if (isClickLimitExceeded(it)) {
                        detachCard(this@NativeCardAd)
                        this@NativeCardAd.destroyAd(context)
                    }
                }
            }

            override fun onAdClosed() {
                super.onAdClosed()
                getListener()?.onAdClosed()
                AdManager.instance.logDebug(context, "${getLogTag()}:onAdClosed")
            }

            // Clears the loading flag so load can retry; on success that flag is cleared in
            // onNativeAdLoaded instead.
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                setLoading(false)
                getListener()?.onAdFailedToLoad("${getLogTag()}::onAdFailedToLoad errorCode:$errorCode")
                AdManager.instance.logDebug(
                    context,
                    "${getLogTag()}::onAdFailedToLoad errorCode:$errorCode"
                )
            }

            override fun onAdImpression() {
                super.onAdImpression()
                getListener()?.onAdImpression()
                AdManager.instance.logDebug(context, "${getLogTag()}::onAdImpression")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                AdManager.instance.logDebug(context, "${getLogTag()}::onAdLoaded")
            }

            override fun onAdOpened() {
                super.onAdOpened()
                AdManager.instance.logDebug(context, "${getLogTag()}::onAdOpened")
            }
        })
    }

    /**
     * Exceptions are printed and swallowed, and the cardView reference stays set.
     */
    private fun removeCardView() {
        try {
            cardView?.let {
                (it.parent as ViewGroup?)?.removeView(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null before a load completes and after destroyAd.
     */
    fun getNativeAd(): NativeAd? {
        return nativeAd
    }

    open val isAdLoaded: Boolean
        get() = this.nativeAd != null


    /**
     * Releases the ad and the card reference and clears the loading flag. It does not remove the
     * card from its parent, so the click handler calls detachCard first.
     */
    open fun destroyAd(context: Context?) {
        try {
            nativeAd?.let {
                it.destroy()
                nativeAd = null
            }
            cardView = null
            setLoading(false)
            AdManager.instance.logDebug(context, "${getLogTag()}:destroy")
        } catch (e: Exception) {
            AdManager.instance.logError(context, e)
            setLoading(false)
            cardView = null
        }
    }

    /**
     * The first three guards return silently with no listener callback, while the click-limit
     * guard calls onClickLimitReached. For example, after a show has set cardView, load does
     * nothing until destroyAd clears it.
     */
    open fun load(ctx: Context) {
        ActivityExclusion.setup(ctx)

        if (isLoading) {
            return
        }
        if (isAdLoaded) {
            return
        }
        if (cardView != null) {
            return
        }

        val context = ctx.applicationContext

        if (isClickLimitExceeded(context)) {
            onClickLimitReached(context)
            return
        }

        // Any exception while building the loader or starting the request clears the loading flag
        // and reaches the listener as a load failure.
        try {
            val builder = AdLoader.Builder(context, getAdUnitId(context))
            setAdListener(context, builder)
            configureLoader(context, builder)
            setLoading(true)
            AdManager.instance.logDebug(context, "${getLogTag()} load")
        } catch (ex: Exception) {
            ex.printStackTrace()
            setLoading(false)
            getListener()?.onAdFailedToLoad("${getLogTag()}:${ex.message}")
            AdManager.instance.logError(context, ex)

        }
    }

    /**
     * Every failure path calls onAdShown(false) and returns false: a null context, no ad, an
     * inflation exception, a null view, or an exception while attaching. isOpenOrientationMulti
     * chooses getAltLayoutId over getDefaultLayoutId only at the first inflation; later calls
     * reuse cardView whatever the flag says.
     */
    open fun show(context: Context?, adLayout: ViewGroup, isOpenOrientationMulti: Boolean): Boolean {

        if (context == null) {
            getListener()?.onAdShown(false)
            return false
        }

        val appContext = context.applicationContext
        if (nativeAd == null) {
            getListener()?.onAdShown(false)
            AdManager.instance.logDebug(appContext, "${getLogTag()}: nativeAd is null")
            return false
        }

        try {
            if (cardView == null) {
                cardView = inflateCardView(appContext, if (isOpenOrientationMulti) getAltLayoutId() else getDefaultLayoutId(), nativeAd!!)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            getListener()?.onAdShown(false)
            AdManager.instance.logDebug(appContext, "${getLogTag()}: show failed ${ex.message}")
            return false
        }

        return cardView?.let { card ->
            var isSuccess = false
            try {
                // Empties the target, then empties the card's previous parent so the card can move
                // between layouts. That parent loses all of its children, not only the card.
                adLayout.removeAllViews()
                (card.parent as ViewGroup?)?.removeAllViews()
                adLayout.addView(card)
                card.visibility = View.VISIBLE
                getListener()?.onAdShown(true)
                AdManager.instance.logDebug(appContext, "${getLogTag()}: show success")
                isSuccess = true
            } catch (ex: Exception) {
                getListener()?.onAdShown(false)
                AdManager.instance.logDebug(appContext, "${getLogTag()}: show failed ${ex.message}")
            }
            return isSuccess
        } ?: let {
            AdManager.instance.logDebug(appContext, "${getLogTag()}: show failed view is null")
            getListener()?.onAdShown(false)
            return false
        }
    }

}
