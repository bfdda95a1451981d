/*
 * Wraps a mutable list of DailyStats and writes it as a JSON object holding one array under
 * KEY_ITEMS, built from each record's toJson. equals and hashCode delegate to the list, so two
 * StatsList objects are equal when they hold equal records in the same order.
 */
package app.protocol

import app.attrs.StringDecoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * 日统计列表
 */
class StatsList(val items: MutableList<DailyStats>) {

    fun toJson(): JSONObject {
        val jo = JSONObject()
        try {
            val ja = JSONArray()
            // Any failure is swallowed, which can leave the returned object without the array.
            items.forEach { ja.put(it.toJson()) }
            jo.put(KEY_ITEMS, ja)
        } catch (ignore: Throwable) {
        }

        return jo
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatsList) return false
        if (items != other.items) return false
        return true
    }

    override fun hashCode(): Int {
        return items.hashCode()
    }

    override fun toString(): String {
        val b = StringBuilder()
        b.append(items)
        b.append("")
        return "$b"
    }

    companion object {
        /** The key of the items in [toJson], which the backup reads them by. */
        @JvmField
        val KEY_ITEMS: String = StringDecoder.decode("", "")
    }
}
