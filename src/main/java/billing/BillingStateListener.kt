package billing

/** Follows the billing connection: its setup starting and finishing, and purchases being updated. */
interface BillingStateListener {
    fun onSetupStarted()

    fun onSetupFinished(success: Boolean)

    fun onPurchaseUpdated(success: Boolean)
}
