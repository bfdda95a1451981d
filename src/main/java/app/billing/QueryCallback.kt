package app.billing

import com.android.billingclient.api.ProductDetails

/** Answer of a product details query. */
interface QueryCallback {
    fun onInitFailed(reason: String?)
    fun onSkuDetailsResult(results: List<ProductDetails>?)
    fun onError(error: String?)
}
