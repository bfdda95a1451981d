/*
 * A billing state listener that ignores setup start, setup result and purchase updates.
 */
package app.main

import billing.BillingStateListener

class NoOpSettingsListener : BillingStateListener {
    override fun onSetupStarted() {}
    override fun onSetupFinished(success: Boolean) {}
    override fun onPurchaseUpdated(success: Boolean) {}
}
