package app.billing

/**
 * Where the subscription-state check asks. The real server's address is a placeholder; here it
 * is the loopback stand-in of stubs/subscriptionserver, whose port the code that starts it sets.
 */
object BillingSettings {
    @Volatile
    var subscriptionStateUrl: String = "http://127.0.0.1:8765/api/v4/user/subscription/info"
}
