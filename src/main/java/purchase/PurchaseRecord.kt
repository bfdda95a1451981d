package purchase

/** A subscription purchase as the store reports it: which product, and until when it runs. */
data class PurchaseRecord(
    val productId: String,
    val purchaseTime: Long,
    val expiryTime: Long,
)
