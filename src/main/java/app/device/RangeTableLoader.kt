/*
 * Reads a JSON array asset once, builds a RestingConfigBean from four integer fields of each
 * element, and caches the list for later getRanges calls.
 */
package app.device

import app.attrs.StringDecoder
import app.bean.RestingConfigBean
import app.util.CacheUtils
import org.json.JSONArray

object RangeTableLoader {
    private val assetName = StringDecoder.decode("", "")
    private var cachedRanges: List<RestingConfigBean>? = null

    fun getRanges(): List<RestingConfigBean> {
        // The cache is returned even when empty, so a failed parse is never retried.
        cachedRanges?.let { return it }
        // Opening the asset sits outside the try, so a missing asset throws to the caller and
        // nothing is cached.
        val text = CacheUtils.appContext.assets.open(assetName).bufferedReader().use { it.readText() }
        val list = mutableListOf<RestingConfigBean>()
        try {
            val array = JSONArray(text)
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                list.add(RestingConfigBean(obj.getInt(StringDecoder.decode("", "")), obj.getInt(StringDecoder.decode("", "")), obj.getInt(StringDecoder.decode("", "")), obj.getInt(StringDecoder.decode("", ""))))
            }
            // Appends the parsed entries a second time
            list.addAll(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        cachedRanges = list
        return list
    }
}
