/*
 * Room type converter that stores a List<String> column as JSON array text and turns that text
 * back into a list.
 */
package app.data

import androidx.room.TypeConverter
import org.json.JSONArray
import org.json.JSONException

class JsonListConverter {  
    @TypeConverter  
    fun toJsonString(list: List<String>?): String? {  
        // A null list stays null, so the column stores SQL NULL; an empty list becomes "[]".
        if (list == null) return null  
        val jsonArray = JSONArray()  
        list.forEach { jsonArray.put(it) }  
        return jsonArray.toString()  
    }  
  
    @TypeConverter  
    fun fromJsonString(jsonString: String?): List<String>? {  
        if (jsonString == null) return null  
        return try {  
            val list = mutableListOf<String>()
            val jsonArray = JSONArray(jsonString)  
            for (i in 0 until jsonArray.length()) {  
                // optString turns non-string elements into their text form, so stored text ["a",1]
                // reads back as "a" and "1".
                list.add(jsonArray.optString(i))  
            }  
            list
        } catch (e: JSONException) {  
            e.printStackTrace()  
            null  
        }  
    }  
}
