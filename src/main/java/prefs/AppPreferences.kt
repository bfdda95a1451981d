package prefs

import app.iap.PurchaseManager

/** What the sleep tracker asks of the user's state. */
object AppPreferences {
    /** The user has paid: the app's purchase check. */
    fun isPremium(): Boolean = PurchaseManager.isBillingAvailable()
}
