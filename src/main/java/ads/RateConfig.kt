/*
 * Decides on each call, by a random draw against a stored rate, whether a configured ad id may be
 * used.
 */
package ads

import android.content.Context
import app.prefs.AdPrefs
import org.json.JSONObject

object RateConfig {

    // Rates are out of 10000; a missing entry means the id is always used.
    @JvmStatic
    fun shouldShow(context: Context, serverKey: String, floorName: String) : Boolean {
        // The draw falls in 0..9999, so a rate of 2500 passes about a quarter of the time and a
        // rate of 0 never passes.
        return Math.random().times(10000).toInt() < readRate(context, serverKey, floorName)
    }

    private fun readRate(context: Context, floorKey: String, pid: String, def: Int = 10000) : Int {
        try {
            // Expects {floorKey: {pid: rate}}. A missing floor or pid, malformed JSON or a
            // non-integer rate falls back to def.
            val adPreference = AdPrefs.getString(context, "ad_config_rate", "{}")
            if (adPreference.isNullOrEmpty()) return def
            val obj = JSONObject(adPreference)
            if (obj.has(floorKey)) {
                val obj2 = obj.getJSONObject(floorKey)
                if (obj2.has(pid)) return obj2.getInt(pid)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return def
    }

}
