package app.ads4

import android.app.Activity

/** Loads, for a screen that shows one when left, the ads of AdManager.showAdTwoTier. */
object ProcessInfo {
    val instance get() = this

    fun attach(activity: Activity) {
        if (AdManager.isPremiumUser(activity, activity.javaClass.simpleName)) return
        AppOpenAdConfig.instance.load(activity)
        BannerAdConfig.instance.load(activity)
    }
}
