/*
 * Singleton native ad slot. At init it installs one callback on itself that records analytics for
 * impressions, shows and load results, then forwards each event to the optional slotListener.
 * renderAdContent embeds the ad in Compose through an AndroidView, but only once the ad is loaded,
 * and show fills the view's container. getAdLabel and hasBlockedMediator classify the current ad
 * from startup state and the mediation adapter name.
 */
package app.ads4

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import ads.tracking.AdCallback
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import app.ads.NativeCardAd
import app.analytics.FirebaseAnalyticsPlugin
import app.attrs.LayoutIds
import app.attrs.StringDecoder
import app.carrier.CarrierConfig
import app.core3.AppContext
import app.events.CoreTracker
import app.events.SubscriptionEventTracker
import app.startup.StartupGate

object NativeAdSlot : NativeCardAd() {
        /**
         * Returns the object itself, so the instance calls below go to this same singleton.
         */
        val instance get() = this
        /**
         * Holds one listener at a time: setListener replaces it and null detaches it. Tracking in
         * the init callback goes on either way.
         */
        private var slotListener: AdCallback? = null

        init {
            instance.setCallback(object : AdCallback() {
                override fun onAdImpression() {
                    super.onAdImpression()
                    SubscriptionEventTracker.trackSubscriptionEvent(
                        AppContext.getAppContext(),
                        StringDecoder.decode(XorKey.xor2, Encoded.encoded6),
                        instance.getAdLabel()
                    )
                    CoreTracker.trackEvent(
                        AppContext.getAppContext(),
                        StringDecoder.decode(XorKey.xor2, Encoded.encoded8)
                    )
                    // The listener hears each event only after the tracking calls have run.
                    slotListener?.onAdImpression()
                }
                override fun onAdShown(result: Boolean) {
                    super.onAdShown(result)
                    // The shown event is tracked only for a successful show, but the listener
                    // hears both outcomes.
                    if (result) {
                        SubscriptionEventTracker.trackSubscriptionEvent(
                            AppContext.getAppContext(),
                            StringDecoder.decode(XorKey.xor2, Encoded.encoded7),
                            instance.getAdLabel()
                        )
                    }
                    slotListener?.onAdShown(result)
                }
                override fun onAdFailedToLoad(s: String?) {
                    // The impression event name is reported here with false and on load with true.
                    // The empty trailing lambda ignores the result, and nothing is sent while api
                    // is null.
                    FirebaseAnalyticsPlugin.api?.sendTypeFlagSafe(
                        StringDecoder.decode(XorKey.xor2, Encoded.encoded6), false
                    ) {}
                    slotListener?.onAdFailedToLoad(s)
                }
                override fun onAdLoaded(ctx: Context) {
                    FirebaseAnalyticsPlugin.api?.sendTypeFlagSafe(
                        StringDecoder.decode(XorKey.xor2, Encoded.encoded6), true
                    ) {}
                    slotListener?.onAdLoaded(ctx)
                }
            })
        }
        /**
         * Builds a full-width, wrap-height RelativeLayout and asks show to fill it with the ad,
         * passing whether startup is ready for the activity. It then schedules a layout request on
         * the container with a 400L delay argument.
         */
        private fun createContainer(activity: Activity, context: Context): RelativeLayout {
            val container = RelativeLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            instance.show(activity, container, StartupGate.isReady(activity))
            scheduleLayoutRequest(container, 400L)
            return container
        }

    @Composable
    fun renderAdContent(showAds: Boolean) {
        // The cast throws if the composition's context is not an Activity.
        val activity = LocalContext.current as Activity
        // If either condition is false, nothing is emitted and the slot takes no space.
        if (showAds && isAdLoaded) {
            // Keyed on activity so recompositions keep the same factory. AndroidView calls it with
            // its own context to create the container.
            val factory = remember(activity) {{ ctx: Context -> createContainer(activity, ctx) }}
            Box(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(Alignment.CenterVertically),
                contentAlignment = Alignment.Center
            ) {
                AndroidView(
                    factory = factory,
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(Alignment.CenterVertically)
                )
            }
        }
    }

    fun getAdLabel(): String {
        // The label depends on whether startup is ready at call time, so the same ad can get
        // either label.
        return if (StartupGate.isReady(AppContext.getAppContext()))
            StringDecoder.decode(XorKey.xor3, Encoded.encoded26)
        else
            StringDecoder.decode(XorKey.xor3, Encoded.encoded27)
    }

    fun hasBlockedMediator(): Boolean {
        // Returns false when no native ad is held. It is also false when the response info or
        // adapter name is null, because null == true is false.
        val nativeAd =getNativeAd() ?: return false
        val adapter = nativeAd.responseInfo?.mediationAdapterClassName?.lowercase()
        // Lowercasing the class name makes the match case-insensitive on that side. The result is
        // true if any of the three decoded substrings appears.
        return adapter?.contains(StringDecoder.decode(XorKey.xor3, Encoded.encoded15)) == true ||
                adapter?.contains(StringDecoder.decode(XorKey.xor3, Encoded.encoded16)) == true ||
                adapter?.contains(StringDecoder.decode(XorKey.xor3, Encoded.encoded9)) == true
    }

    /**
     * Java callers see this method as setSlotListener.
     */
    @JvmName("setSlotListener")
    fun setListener(callback: AdCallback?) {
        slotListener = callback
    }

    override fun getCarrierKey(ctx: Context): String {
        return CarrierConfig.getPrimaryValue(ctx)
    }

    override fun getTitle(): String {
        return StringDecoder.decode(XorKey.xor3, Encoded.encoded17)
    }

    /**
     * Two layout resources for NativeCardAd: a primary one and an alternate.
     */
    override fun getLayoutRes(): Int = LayoutIds.primaryLayout
    override fun getLayoutResAlt(): Int = LayoutIds.secondaryLayout
}
