package parsing

import org.json.JSONObject

/**
 * Reads a number from a weather record: the server writes numbers as JSON numbers or as strings;
 * an absent, null or unreadable value reads as 0.
 */
object JsonNumbers {
    @JvmStatic
    fun readDouble(json: JSONObject, key: String): Double {
        val value = json.optDouble(key, 0.0)
        return if (value.isNaN()) 0.0 else value
    }

    @JvmStatic
    fun getDouble(json: JSONObject, key: String): Double = readDouble(json, key)

    @JvmStatic
    fun optDouble(json: JSONObject, key: String): Double = readDouble(json, key)
}
