package app.ads4

import android.app.Activity
import android.content.Context
import app.ads.InterstitialAdController
import app.attrs.StringDecoder
import app.carrier.CarrierConfig

/** The full-screen ad shown when the app starts and when a paywall is left unpaid. */
object ActivityLauncher : InterstitialAdController() {
    val instance get() = this

    fun isReady(): Boolean = isLoaded

    /** Shows the loaded ad over the activity; one shown as a paywall closes is logged as such. */
    fun launch(activity: Activity, fromPaywall: Boolean) {
        if (AdManager.isPremiumUser(activity, getTitle())) return
        if (fromPaywall) AdManager.logEventAsync(getTitle(), "paywall")
        show(activity)
    }

    override fun getCarrierKey(ctx: Context): String = CarrierConfig.getLookupValue(ctx)

    override fun getTitle(): String = StringDecoder.decode(XorKey.xor3, Encoded.encoded4)
}
