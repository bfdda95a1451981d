/*
 * Holds counts in a SparseIntArray keyed by integers, and converts them to and from a flat JSON
 * object whose keys are those integers in decimal. The JSON readers print any JSONException and
 * return what was gathered so far, so malformed input yields zero or a partial result.
 */
package achievement2

import android.content.Context
import android.util.SparseIntArray
import org.json.JSONException
import org.json.JSONObject

class ReachGoalCounts {
    var counts = SparseIntArray(12)

    companion object {
        // Sums every value of the JSON object.
        fun totalCount(context: Context, json: String): Int {
            var totalCount = 0
            try {
                val jsonObject = JSONObject(json)
                // optInt yields 0 for a value that is not numeric, so {"1":3,"2":"x"} sums to 3.
                jsonObject.keys().forEach {key ->
                    totalCount += jsonObject.optInt(key)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return totalCount
        }

        fun fromJson(json: String): ReachGoalCounts {
            val niGoals = ReachGoalCounts()
            try {
                val jsonObject = JSONObject(json)
                jsonObject.keys().forEach {key ->
                    val count = jsonObject.optInt(key)
                    // Integer.parseInt throws NumberFormatException on a non-numeric key, and the
                    // catch above does not handle it.
                    niGoals.counts.put(Integer.parseInt(key), count)
                }
                
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return niGoals
        }

        fun toJson(info: ReachGoalCounts): String {
            val jsonObject = JSONObject()
            for (i in 0 until info.counts.size()) {
                val key = info.counts.keyAt(i)
                val value = info.counts[key]
                jsonObject.put(key.toString(), value)
            }
            return jsonObject.toString()
        }
    }
}
