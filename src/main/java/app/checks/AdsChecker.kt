package app.checks

import android.content.Context
import consent.ConsentManager

/** Whether ads may be requested under the user's consent answer (not yet while it is unknown). */
object AdsChecker {
    @JvmStatic
    fun check(context: Context): Boolean = ConsentManager.from(context).canShowAds(context, false)
}
