package stepcounter.steptracker.pedometer.calorie.backup

import org.json.JSONException
import org.json.JSONObject

/**
 * One setting kept in the backup beside the day records: its key, its value as text, the version
 * of its format and when it was last changed.
 */
class BackupEntry(val key: String, var value: String, var version: Int, var updateTime: Long) {

    fun isNewerThan(other: BackupEntry): Boolean = updateTime > other.updateTime

    /** Takes [other] when it was changed later; returns whether this entry changed. */
    fun mergeWith(other: BackupEntry): Boolean {
        if (other.key != key || !other.isNewerThan(this)) {
            return false
        }
        val changed = value != other.value || version != other.version
        value = other.value
        version = other.version
        updateTime = other.updateTime
        return changed
    }

    fun toJson(): JSONObject? {
        return try {
            JSONObject().put("key", key).put("value", value).put("version", version).put("time", updateTime)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        fun fromJson(jo: JSONObject): BackupEntry? {
            val key = jo.optString("key", "")
            if (key.isEmpty()) {
                return null
            }
            return BackupEntry(key, jo.optString("value", ""), jo.optInt("version", 0), jo.optLong("time", 0L))
        }
    }
}
