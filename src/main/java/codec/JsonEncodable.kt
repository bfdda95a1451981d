package codec

import org.json.JSONObject

/** A weather record that writes itself as a JSON object (read back by [JsonDecodable.fromJson]). */
interface JsonEncodable {
    fun toJson(): JSONObject?
}
