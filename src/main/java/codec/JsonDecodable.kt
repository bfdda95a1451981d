package codec

import model.ResponseModel

/**
 * A weather record that fills itself from the JSON text that [JsonEncodable.toJson] wrote; the
 * weather client builds it from an answer's data the same way.
 */
interface JsonDecodable : ResponseModel {
    fun fromJson(json: String)

    override fun parse(json: String) = fromJson(json)
}
