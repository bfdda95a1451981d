package billing

import purchase.PurchaseRecord

/** Told the subscription status once it is known; null means no subscription. */
fun interface StatusListener {
    fun onStatusChanged(status: PurchaseRecord?)
}

/**
 * The subscription status of the user. No store answers here, so the status is "none" (null) and
 * a listener is told so when it is added.
 */
object SubscriptionStatus {
    private val record: PurchaseRecord? = null

    fun addListener(listener: StatusListener) {
        listener.onStatusChanged(record)
    }
}

object SubscriptionChecker {
    /** A subscription is active until its expiry time. */
    fun isActive(record: PurchaseRecord): Boolean = record.expiryTime > System.currentTimeMillis()
}
