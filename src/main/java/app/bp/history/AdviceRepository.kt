/*
 * Looks up blood-pressure and heart-rate advice lists from JSON assets under advice/<region>/,
 * keyed by a numeric code. The public getters turn a stage or heart-rate index into that code. The
 * loaders pick a region from the current tab store, read bp_data or hr_data, parse the array
 * stored under the code and keep it in a shared two-level cache. If the region's file is missing,
 * unreadable or lacks the code, the loaders retry once with the default region, and otherwise
 * return an empty list.
 */
package app.bp.history

import android.content.Context
import assets.AssetReader
import app.attrs.StringDecoder
import app.pages.Stage
import app.language.ActivityTabStore
import app.tabs.TabKeyCodec
import org.json.JSONArray
import org.json.JSONObject

object AdviceRepository {

    // 当前地区不受支持或没有对应数据时使用的默认地区
    private val defaultRegion = StringDecoder.decode(
        text = "",
        key = ""
    )


    /**
     * JSON field names read from every advice object; a missing field makes getString throw, which
     * the loaders catch.
     */
    private val titleKey = StringDecoder.decode(
        text = "",
        key = ""
    )

    private val contentKey = StringDecoder.decode(
        text = "",
        key = ""
    )

    data class AdviceItem(val title: String, val content: String)

    /**
     * Cache keyed first by region, then by code string. Blood-pressure codes (1001 to 1006) and
     * heart-rate codes (2001 to 2003) do not overlap, so both kinds share one map. Only found
     * codes are stored, so a miss reads the asset again on the next call.
     */
    private val adviceCache = mutableMapOf<String, MutableMap<String, List<AdviceItem>>>()

    // === 核心映射：血压分期 -> Code ===
    private fun stageToCode(stage: Stage): Int {
        // Each of the six stages maps to its own code; for example, LEVEL_3 gives 1003, which
        // becomes the JSON key "1003".
        return when (stage) {
            Stage.LEVEL_1 -> 1001
            Stage.LEVEL_2 -> 1002
            Stage.LEVEL_3 -> 1003
            Stage.LEVEL_4 -> 1004
            Stage.LEVEL_5 -> 1005
            Stage.LEVEL_6 -> 1006
        }
    }

    // === 核心映射：心率下标 -> Code ===
    private fun indexToCode(index: Int): Int {
        // Any index outside 0..2, such as -1 or 5, falls back to 2002, the same code as index 1.
        return when (index) {
            0 -> 2001
            1 -> 2002
            2 -> 2003
            else -> 2002
        }
    }

    private fun loadBpAdvice(context: Context, code: String): List<AdviceItem> {
        val region = getRegionCode()
        val cacheKey = "$code"
        adviceCache[region]?.get(cacheKey)?.let { return it }

        try {
            val fileName = "advice/$region/bp_data"
            val jsonStr = AssetReader.readAsset(context.assets, fileName)

            if (!jsonStr.isNullOrEmpty()) {
                val jsonObj = JSONObject(jsonStr)
                // An empty array under the code still counts as found: it is cached and returned
                // without trying the default region.
                if (jsonObj.has(code)) {
                    val jsonArray = jsonObj.getJSONArray(code)
                    val list = parseAdviceItems(jsonArray)
                    adviceCache.getOrPut(region) { mutableMapOf() }[cacheKey] = list
                    return list
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached when the asset is null or empty, the code is absent, or reading or parsing
        // threw. The default region is then tried once, and that lookup does not fall back
        // further.
        if (region != defaultRegion) {
            return loadBpAdviceForRegion(context, code, defaultRegion)
        }
        return emptyList()
    }

    private fun loadBpAdviceForRegion(
        context: Context,
        code: String,
        region: String
    ): List<AdviceItem> {
        val cacheKey = "$code"
        adviceCache[region]?.get(cacheKey)?.let { return it }

        try {
            val fileName = "advice/$region/bp_data"
            val jsonStr = AssetReader.readAsset(context.assets, fileName)
            if (!jsonStr.isNullOrEmpty()) {
                val jsonObj = JSONObject(jsonStr)
                if (jsonObj.has(code)) {
                    val jsonArray = jsonObj.getJSONArray(code)
                    val list = parseAdviceItems(jsonArray)
                    adviceCache.getOrPut(region) { mutableMapOf() }[cacheKey] = list
                    return list
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return emptyList()
    }

    private fun getRegionCode(): String {
        val current = ActivityTabStore.current()
        val code = TabKeyCodec.encode(current)
        // The encoded current value is used only if it matches the encoded code of some tab;
        // otherwise the default region names the asset folder.
        return if (isSupportedRegion(code)) code else defaultRegion
    }


    private fun loadHrAdvice(context: Context, code: String): List<AdviceItem> {
        val region = getRegionCode()
        val cacheKey = "$code"

        adviceCache[region]?.get(cacheKey)?.let { return it }

        try {
            val fileName = "advice/$region/hr_data" // 区分文件
            val jsonStr = AssetReader.readAsset(context.assets, fileName)

            if (!jsonStr.isNullOrEmpty()) {
                val jsonObj = JSONObject(jsonStr)
                if (jsonObj.has(code)) {
                    val jsonArray = jsonObj.getJSONArray(code)
                    val list = parseAdviceItems(jsonArray)
                    adviceCache.getOrPut(region) { mutableMapOf() }[cacheKey] = list
                    return list
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Fallback 逻辑
        if (region != defaultRegion) {
            return loadHrAdviceForRegion(context, code, defaultRegion)
        }
        return emptyList()
    }

    private fun loadHrAdviceForRegion(context: Context, code: String, region: String): List<AdviceItem> {
        val cacheKey = "$code"
        adviceCache[region]?.get(cacheKey)?.let { return it }

        try {
            val fileName = "advice/$region/hr_data"
            val jsonStr = AssetReader.readAsset(context.assets, fileName)
            if (!jsonStr.isNullOrEmpty()) {
                val jsonObj = JSONObject(jsonStr)
                if (jsonObj.has(code)) {
                    val jsonArray = jsonObj.getJSONArray(code)
                    val list = parseAdviceItems(jsonArray)
                    adviceCache.getOrPut(region) { mutableMapOf() }[cacheKey] = list
                    return list
                }
            }
        } catch (e: Exception) { e.printStackTrace() }
        return emptyList()
    }

    private fun isSupportedRegion(region: String): Boolean {
        val supportedRegions = ActivityTabStore.tabs()

        for (supportedRegion in supportedRegions) {

            // Both sides go through the same codec, because the caller passes a value that is
            // already encoded.
            if (TabKeyCodec.encode(supportedRegion.code) == region) return true
        }
        return false
    }

    private fun parseAdviceItems(array: JSONArray): List<AdviceItem> {
        val list = mutableListOf<AdviceItem>()
        // Items keep the array's order; a non-object element or a missing field throws out of this
        // loop, so no partial list is returned or cached.
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            val title = obj.getString(titleKey)
            val content = obj.getString(contentKey)
            list.add(AdviceItem(title, content))
        }
        return list
    }

    // === 对外接口 ===

    fun getBpAdvice(context: Context, stage: Stage): List<AdviceItem> {
        return loadBpAdvice(context, stageToCode(stage).toString())
    }

    fun getHrAdvice(context: Context, index: Int): List<AdviceItem> {
        return loadHrAdvice(context, indexToCode(index).toString())
    }
}
