/*
 * Holds the in-app and subscription product ids that IapManager queries and accepts on purchase
 * success.
 */
package iap

object SkuRegistry {
    val inAppSkus = mutableListOf<String>()
    val subsSkus = mutableListOf<String>()

    fun addInAppSkus(vararg ids: String): SkuRegistry {
        ids.forEach {
            // Ids already present are skipped, and this is returned so calls can be chained.
            if (!inAppSkus.contains(it)) {
                inAppSkus.add(it)
            }
        }
        return this
    }

    fun addSubsSkus(vararg ids: String): SkuRegistry {
        ids.forEach {
            if (!subsSkus.contains(it)) {
                subsSkus.add(it)
            }
        }
        return this
    }
}
