package banners

import android.app.Activity
import app.ads4.NewUserBannerAd

/** Loads a screen's banner ahead, so the banner slot can show it. */
object BannerLoader {
    fun load(activity: Activity) {
        NewUserBannerAd.loadAd(activity) {}
    }
}
