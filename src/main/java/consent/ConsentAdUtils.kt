package consent

import android.content.Context
import app.ads4.AdManager

/** Whether ads are off for this user (a paying user sees none). */
object ConsentAdUtils {
    fun shouldHideAds(context: Context): Boolean = AdManager.shouldHideAds(context)
}
