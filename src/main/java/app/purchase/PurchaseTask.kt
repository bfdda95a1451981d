package app.purchase

import android.app.Activity
import app.iap.PurchaseManager

/**
 * What the feature paywall runs before it closes after a purchase made from the smart goal
 * ([source] names where it was opened): the purchases are read again, so that the screen it
 * returns to finds the premium state the purchase left.
 */
object PurchaseTask {
    fun run(activity: Activity, source: String) {
        PurchaseManager.queryPurchaseHistory(activity) { }
    }
}
