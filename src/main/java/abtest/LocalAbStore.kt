/*
 * Stores the map of test keys to chosen variants as one JSON string in a preference. It also
 * caches the parsed JSON object in memory. mergeAbData parses the stored string, lays the new
 * entries over it, writes it back and replaces the cache, so readAbValue sees merged values
 * without parsing again.
 */
package abtest

import android.util.Log
import kotpref.stringPref
import kotpref.BasePrefs
import org.json.JSONObject

object LocalAbStore : BasePrefs() {

    private var localAbTestData: String by stringPref(
        "localAbTestData",
        ""
    )

    fun mergeAbData(abMap: Map<String, String>) {
        try {
            val old = mutableMapOf<String, String>();
            try {
                val data = localAbTestData
                if (data.isNotEmpty()) {
                    val jsonObject = JSONObject(data)
                    val keys: Iterator<*> = jsonObject.keys()
                    while (keys.hasNext()) {
                        val fcoKey = keys.next() as String
                        old[fcoKey] = jsonObject.getString(fcoKey)
                    }
                }
            } catch (e: Exception) {
                // If the stored JSON cannot be parsed, the entries not yet copied are lost and the
                // rest are saved together with the new map.
                Log.e(TAG, "LocalAbSp addAbData parse json ", e)
            }
            // A new value replaces the stored one when both use the same key.
            old.putAll(abMap)
            val json = JSONObject(old);
            localAbTestData = json.toString();
            tempJson = json;
        } catch (e: Exception) {
            Log.e(TAG, "LocalAbSp addAbData  ", e)
        }
    }

    private var tempJson: JSONObject? = null;
    fun readAbValue(key: String): String? {
        try {
            // The cache is filled from storage only while it is null. When nothing is stored it
            // stays null and the method returns null.
            if (tempJson == null) {
                val data = localAbTestData
                if (data.isNotEmpty()) {
                    tempJson = JSONObject(data);
                }
            }
            // getString throws when the key is absent. The catch below logs that and returns null.
            return tempJson?.getString(key);
        } catch (e: Exception) {
            Log.e(TAG, "LocalAbSp getAbValue  ", e)
        }
        return null;
    }

    override val prefName: String get() {
        return TAG;
    }

    private const val TAG = "LocalAbSp"

}
