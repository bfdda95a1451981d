package codec

/** A weather record that fills itself from the JSON text that [JsonEncodable.toJson] wrote. */
interface JsonDecodable {
    fun fromJson(json: String)
}
