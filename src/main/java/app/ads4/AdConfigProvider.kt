package app.ads4

import android.app.Activity

/** Loads the interstitial that the result screen after the next one shows. */
object AdConfigProvider {
    val instance get() = this

    fun prepare(activity: Activity) {
        if (AdManager.isPremiumUser(activity, AppOpenAdConfig.instance.getTitle())) return
        AppOpenAdConfig.instance.load(activity)
    }
}
