package app.billing

interface BillingSetupCallback {
    fun onSuccess(isSubscriptionSupported: Boolean)
    fun onFailure(errorMsg: String)
}
