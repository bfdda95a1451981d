/*
 * Caches purchase state in the "iap_sp" SharedPreferences and product details in an in-memory map.
 * Owned product ids are stored as JSON {"purchaseList":[...]} under "purchase_data". A single set
 * of product id, token, order id and last purchase time sits beside that list. updatePurchaseList
 * reconciles billing results with this cache. When billing returns nothing, it keeps the cache for
 * one hour after the last purchase time. After that hour it asks the subsFlow checker before
 * clearing. Every read parses the stored JSON again.
 */
package app.iap2

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import app.billing.displayPrice
import app.billing.priceAmountMicros
import app.billing.priceCurrencyCode
import app.core3.AppContext
import com.android.billing.data.PurchaseData
import com.android.billing.data.SkuDetail
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

object IapManager {



    /* ---------- 购买缓存 ---------- */
    private val appContext: Context by lazy { AppContext.appContext }

    private fun getContext() = appContext
    /**
     * The preferences are fetched again on each access, and each edit is applied on its own.
     */
    private val prefs: SharedPreferences
        get() = getContext().getSharedPreferences("iap_sp", Context.MODE_PRIVATE)

    // 本地缓存 PurchaseData
    fun loadPurchaseData(): PurchaseData {
        // A missing or empty entry yields an empty PurchaseData without parsing.
        val purchaseDataJson = prefs.getString("purchase_data", "") ?: ""
        if (purchaseDataJson.isEmpty()) {
            return PurchaseData()
        }
        try {
            // Malformed JSON is printed and falls through to an empty PurchaseData.
            val jsonArray = JSONObject(purchaseDataJson).getJSONArray("purchaseList")
            val list = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                list.add(jsonArray.getString(i))
            }
            return PurchaseData(list)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return PurchaseData()
    }

    fun getPurchaseProductId(): String {
        return prefs.getString("purchase_product_id", "") ?: ""
    }

    /** 上次购买时间戳（毫秒） */
    fun getLastPurchaseTime(): Long {
        return prefs.getLong("last_purchase_time", 0)
    }

    /** 本地保存的 purchaseToken，可用于远程校验缓存是否仍有效 */
    fun getPurchaseToken(): String {
        return prefs.getString("purchase_token", "") ?: ""
    }

    /** 本地缓存 SkuDetails -> SkuDetail */
    private val skuDetailMap = ConcurrentHashMap<String, SkuDetail>()

    /**
     * Returns null until cacheSkuDetails has stored this product id.
     */
    fun getSkuDetail(productId: String): SkuDetail? {
        return skuDetailMap[productId]
    }

    /** 判断商品是否购买 */
    fun isPurchased(productId: String): Boolean {
        return loadPurchaseData().purchaseList.contains(productId)
    }

    /** 添加购买 */
    fun addPurchase(productId: String, purchaseTime: Long, purchaseToken: String, orderId: String) {
        val purchaseList = loadPurchaseData().purchaseList.toMutableList()
        // A duplicate id returns before anything is written, so its token and purchase time are
        // not updated.
        if (purchaseList.contains(productId)) {
            return
        }
        purchaseList.add(productId)
        savePurchaseData(PurchaseData(purchaseList))
        // An empty token leaves the previous product id, token and order id in place. The purchase
        // time is still overwritten.
        if (purchaseToken.isNotEmpty()) {
            prefs.edit().putString("purchase_product_id", productId).apply()
            prefs.edit().putString("purchase_token", purchaseToken).apply()
            prefs.edit().putString("purchase_order_id", orderId).apply()
        }
        prefs.edit().putLong("last_purchase_time", purchaseTime).apply()
    }

    /** 移除购买 */
    fun removePurchase(productId: String) {
        val purchaseList = loadPurchaseData().purchaseList.toMutableList()
        // Removing the last id leads savePurchaseData to clear every purchase field, token
        // included.
        if (purchaseList.contains(productId)) {
            purchaseList.remove(productId)
            savePurchaseData(PurchaseData(purchaseList))
        }
    }

    /** 本地缓存 PurchaseData */
    fun savePurchaseData(purchaseData: PurchaseData) {
        try {
            val purchaseList = purchaseData.purchaseList

            // 如果 purchaseList 为空，清空相关内容
            if (purchaseList.isEmpty()) {
                // Clearing the token lets a later updatePurchaseList store a token from fresh
                // purchases again.
                prefs.edit().putString("purchase_data", "").apply()
                prefs.edit().putLong("last_purchase_time", 0).apply()
                prefs.edit().putString("purchase_product_id", "").apply()
                prefs.edit().putString("purchase_token", "").apply()
                prefs.edit().putString("purchase_order_id", "").apply()
            } else {
                val json = JSONObject()
                val jsonArray = JSONArray()
                for (item in purchaseList) {
                    jsonArray.put(item)
                }
                json.put("purchaseList", jsonArray)
                prefs.edit().putString("purchase_data", json.toString()).apply()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 间隔时长（毫秒）映射到预定义桶：
     * - [0, 300000) => 5       (<5min)
     * - [300000, 600000) => 10 (5-10min)
     * - [600000, 1800000) => 30 (10-30min)
     * - >= 1800000 => 60       (>=30min)
     */
    fun intervalBucket(timeInterval: Long): String {
        return when {
            // A negative interval falls to "60". For example, 420000 ms lands in [300000, 600000)
            // and gives "10".
            timeInterval in 0 until 300_000 -> "5"
            timeInterval in 300_000 until 600_000 -> "10"
            timeInterval in 600_000 until 1_800_000 -> "30"
            else -> "60"
        }
    }

    /** 更新购买数据 */
    fun updatePurchaseList(purchaseListList: List<*>, purchaseList: List<Purchase>) {
        val newPurchaseDataList = arrayListOf<String>()
        // 收集新列表中所有的 productId
        for (purchase in purchaseList) {
            val strings = purchase.products
            // Ids keep the order of the purchases, with each purchase's products flattened in
            // turn.
            newPurchaseDataList.addAll(strings)
        }
        // 若本地未保存 purchaseToken，从本次购买里按时间选最新的一条写入
        if (getPurchaseToken().isEmpty()) {
            // An empty purchase list gives null here, so nothing is written.
            val latest = purchaseList.maxByOrNull { it.purchaseTime }
            val productId = latest?.products?.firstOrNull()
            if (latest != null && productId != null) {
                prefs.edit().putString("purchase_product_id", productId).apply()
                prefs.edit().putString("purchase_token", latest.purchaseToken).apply()
                prefs.edit().putLong("last_purchase_time", latest.purchaseTime).apply()
                prefs.edit().putString("purchase_order_id", latest.orderId).apply()
            }
        }
        // 若当前缓存与新列表完全一致，无需更新本地数据，直接返回
        if (purchaseListList.toString() == newPurchaseDataList.toString()) {
            return
        }
        Log.w("IapManager", "updateIapPurchaseList")
        // 若新列表为空且此前有缓存数据，先判断是否需要过期清空
        val oldProductIds = loadPurchaseData().purchaseList
        if (purchaseList.isEmpty() && oldProductIds.isNotEmpty()) {
            // A stored time of 0 makes the interval huge, which skips the one-hour grace.
            val lastSetTs = prefs.getLong("last_purchase_time", 0)
            val timeInterval = System.currentTimeMillis() - lastSetTs
            // For example, a purchase 20 minutes ago gives 1200000 ms. That reports bucket "30"
            // and keeps the cache.
            if (timeInterval in 0 until 3_600_000) {
                // 未到过期时间，埋点 <时长桶>
                Log.i("IAP", "Interval(${timeInterval}) not expired(3600000)")
                iap.IapManager.getInstance().inAppFlow?.invoke("iap_purchase_list_empty", intervalBucket(timeInterval))
                return
            }
            // 到达过期时间，先远程校验，校验结果不要求保留时才清空本地缓存
            val checker = iap.IapManager.getInstance().subsFlow
            if (checker != null) {
                val productId = getPurchaseProductId()
                val purchaseToken = getPurchaseToken()
                // A true result from the checker keeps the cache. If the checker is null or the
                // token fields are empty, control falls through. Saving the empty list then clears
                // everything.
                if (productId.isNotEmpty() && purchaseToken.isNotEmpty() && checker.invoke(productId, purchaseToken) as Boolean) {
                    Log.d("IAP", "Remote check should keep in payment state")
                    return
                }
            }
        }
        // 将新列表写入本地缓存
        savePurchaseData(PurchaseData(newPurchaseDataList))
    }

    fun cacheSkuDetails(skuDetailList: List<ProductDetails>?) {
        // A null list leaves the existing map entries unchanged.
        if (skuDetailList == null) {
            return
        }
        for (skuDetails in skuDetailList) {
            val skuDetail = SkuDetail(
                    skuDetails.productId,
                    skuDetails.productType,
                    skuDetails.displayPrice(),
                    skuDetails.priceAmountMicros(),
                    skuDetails.priceCurrencyCode(),
                    skuDetails.title,
                    skuDetails.description,
                    skuDetails)
            // A later call with the same product id replaces the earlier entry.
            skuDetailMap[skuDetails.productId] = skuDetail
        }
    }

}
