package app.billing

/**
 * Why a purchase did not go through: 1 no network, 2 product not known yet, 3 billing not
 * available, 4 flow not started, 5 refused by the store.
 */
class BillingError(private val code: Int, val message: String?) {
    fun code(): Int = code

    override fun toString(): String = "$code # $message"
}
