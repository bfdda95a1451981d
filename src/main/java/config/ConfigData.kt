package config

import org.json.JSONException
import org.json.JSONObject

/**
 * One downloaded explore config: its version and language, the whole config, the module's config
 * (its "images" and "strings" maps), the texts of the language, and where the images lie.
 */
class ConfigData(
    val version: Int,
    val language: String,
    val allConfig: String,
    val exploreConfig: String,
    val resources: String,
    val rootPath: String
) {
    /** The module's config; null when it is not JSON. */
    val configJson: JSONObject? = parse(exploreConfig)

    /** The texts of [language]; null when they are not JSON. */
    val textJson: JSONObject? = parse(resources)

    fun isValid(): Boolean = version > 0 && configJson != null && textJson != null

    private fun parse(json: String): JSONObject? = try {
        JSONObject(json)
    } catch (e: JSONException) {
        null
    }
}
