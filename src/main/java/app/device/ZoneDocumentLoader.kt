/*
 * Parses one JSON asset holding two arrays, chosen by the male flag, into ResultBpmDescBean lists
 * with nested range beans, and keeps a separate cache for each. parseRanges reads two integers
 * from each object plus an inner array of three-integer ranges.
 */
package app.device

import android.content.Context
import app.attrs.StringDecoder
import app.bean.ResultBpmDescBean
import app.bean.ResultBpmDescRangeBean
import org.json.JSONArray
import org.json.JSONObject

object ZoneDocumentLoader {
    private val assetName = StringDecoder.decode("", "")
    private var cachedDocuments: List<ResultBpmDescBean>? = null
    private var cachedDocumentsAlt: List<ResultBpmDescBean>? = null

    fun loadDocuments(context: Context, male: Boolean): List<ResultBpmDescBean> {
        if (male) {
            // Only a non-empty cache is reused, so an asset that parses to nothing is read again
            // on every call.
            if (cachedDocuments != null && cachedDocuments!!.isNotEmpty()) return cachedDocuments!!
        } else {
            if (cachedDocumentsAlt != null && cachedDocumentsAlt!!.isNotEmpty()) return cachedDocumentsAlt!!
        }
        val text = context.assets.open(assetName).bufferedReader().use { it.readText() }
        val list = mutableListOf<ResultBpmDescBean>()
        try {
            val root = JSONObject(text)
            if (male) {
                // optJSONArray returns null for a missing key, which makes parseRanges throw; the
                // catch then leaves the list empty.
                list.addAll(parseRanges(root.optJSONArray(StringDecoder.decode("", ""))))
            } else {
                list.addAll(parseRanges(root.optJSONArray(StringDecoder.decode("", ""))))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (male) {
            cachedDocuments = list
        } else {
            cachedDocumentsAlt = list
        }
        return list
    }

    fun parseRanges(arr: JSONArray): List<ResultBpmDescBean> {
        val list = mutableListOf<ResultBpmDescBean>()
        for (i in 0 until arr.length()) {
            // A missing object or inner array is null here and the calls below throw, so one bad
            // element leaves loadDocuments with an empty list.
            val obj = arr.optJSONObject(i)
            val rangeArr = obj.optJSONArray(StringDecoder.decode("", ""))
            val ranges = mutableListOf<ResultBpmDescRangeBean>()
            for (j in 0 until rangeArr.length()) {
                val r = rangeArr.optJSONObject(j)
                ranges.add(ResultBpmDescRangeBean(r.optInt(StringDecoder.decode("", "")), r.optInt(StringDecoder.decode("", "")), r.optInt(StringDecoder.decode("", ""))))
            }
            list.add(ResultBpmDescBean(obj.optInt(StringDecoder.decode("", "")), obj.optInt(StringDecoder.decode("", "")), ranges))
        }
        return list
    }
}
