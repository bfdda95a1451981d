package ads.tracking

import android.content.Context

/**
 * Events of one ad unit, in the order they come: load start, loaded or failed, shown (or not),
 * impression, click, closed. Every event is optional: a listener overrides the ones it needs.
 */
abstract class AdCallback {
    open fun onAdLoadStart(context: Context) {}
    open fun onAdLoaded(context: Context) {}
    open fun onAdFailedToLoad(message: String?) {}
    open fun onAdShown(successful: Boolean) {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
    open fun onAdClosed() {}
}
