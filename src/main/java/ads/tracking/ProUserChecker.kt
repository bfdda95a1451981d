package ads.tracking

import android.content.Context
import app.iap.PurchaseManager

/**
 * Whether the user has paid (the purchase check of PurchaseManager), and the ad revenue sums that
 * RevenueTracker keeps between reports.
 */
object ProUserChecker {
    private const val PREFS = "ad_revenue"
    private const val KEY_TOTAL = "total_revenue"
    private const val KEY_PRO = "pro_revenue"

    fun isProUser(context: Context): Boolean = PurchaseManager.isBillingAvailable()

    fun getTotalRevenue(context: Context): Float = prefs(context).getFloat(KEY_TOTAL, 0f)

    fun setTotalRevenue(context: Context, value: Float) {
        prefs(context).edit().putFloat(KEY_TOTAL, value).apply()
    }

    fun getProRevenue(context: Context): Float = prefs(context).getFloat(KEY_PRO, 0f)

    fun setProRevenue(context: Context, value: Float) {
        prefs(context).edit().putFloat(KEY_PRO, value).apply()
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
