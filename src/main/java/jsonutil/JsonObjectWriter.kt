package jsonutil

import android.util.JsonWriter
import org.json.JSONArray
import org.json.JSONObject
import java.io.Writer

/** Streams an org.json object to a writer. */
class JsonObjectWriter(writer: Writer) {
    private val json = JsonWriter(writer)

    fun writeObject(obj: JSONObject) {
        writeValue(obj)
        json.flush()
    }

    private fun writeValue(value: Any?) {
        when (value) {
            null, JSONObject.NULL -> json.nullValue()
            is JSONObject -> {
                json.beginObject()
                for (key in value.keys()) {
                    json.name(key)
                    writeValue(value.opt(key))
                }
                json.endObject()
            }
            is JSONArray -> {
                json.beginArray()
                for (i in 0 until value.length()) writeValue(value.opt(i))
                json.endArray()
            }
            is Boolean -> json.value(value)
            is Number -> json.value(value)
            else -> json.value(value.toString())
        }
    }
}
