package app.billing

import com.android.billingclient.api.Purchase

/**
 * Answer of a purchase query of the billing manager. Each outcome has an empty default, so a
 * caller overrides only those it handles.
 */
interface PurchaseQueryCallback {
    /** The purchases found (null when the answer carried none). */
    fun onQueryResult(list: ArrayList<Purchase>?) {}

    /** Same answer, for callers of the purchase-list query. */
    fun onQueryPurchaseResult(results: ArrayList<Purchase>?) {}

    /** The query itself failed. */
    fun onQueryFailed(error: String) {}

    /** The billing service answered with an error code. */
    fun onQueryError(error: String) {}

    fun onError(reason: String?) {}

    /** The billing client could not be connected. */
    fun onInitFailed(reason: String?) {}
}
