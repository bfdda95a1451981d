/*
 * Holds a resolved place and defines equality on its text fields only, normalizing district and
 * label first. As a result, places with different coordinates but matching text compare equal.
 */
package app.geo

import app.attrs.StringDecoder.decode

class PlaceInfo(
    val latitude: Double,
    val longitude: Double,
    val city: String?,
    val district: String?,
    val postalCode: String?,
    val state: String?
) {
    /**
     * Mutable, yet part of equals and hashCode, so set it before using the object as a key in a
     * hash set or map.
     */
    var label: String? = null

    override fun equals(other: Any?): Boolean {
        // Coordinates are not compared; a null district or label equals an empty one, because the
        // clean functions map null to an empty string.
        val m = other as? PlaceInfo ?: return false
        return m.state == state &&
            m.city == city &&
            m.cleanDistrict() == cleanDistrict() &&
            m.cleanLabel() == cleanLabel() &&
            m.postalCode == postalCode
    }

    /**
     * Mixes exactly the fields that equals compares, using the cleaned district and label, so
     * equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var r = city?.hashCode() ?: 0
        r = 31 * r + (state?.hashCode() ?: 0)
        r = 31 * r + cleanDistrict().hashCode()
        r = 31 * r + (postalCode?.hashCode() ?: 0)
        r = 31 * r + cleanLabel().hashCode()
        return r
    }

    // Strips a trailing character and known suffixes from the district.
    fun cleanDistrict(): String {
        // Steps run in order, each on the previous result; the suffix cuts remove a fixed 8 or 5
        // characters and then trim.
        var district = this.district ?: ""
        if (district.endsWith(decode("", ""))) {
            district = district.substring(0, district.length - 1)
        }
        if (district.endsWith(decode("", ""), ignoreCase = true)) {
            district = district.substring(0, district.length - 8).trim()
        }
        if (district.endsWith(decode("", ""), ignoreCase = true)) {
            district = district.substring(0, district.length - 5).trim()
        }
        return district
    }

    // Strips a trailing character and known suffixes from the label.
    fun cleanLabel(): String {
        // Same three-step scheme as cleanDistrict with its own suffixes, cutting 3 or 4
        // characters.
        var cleanedLabel = label ?: ""
        if (cleanedLabel.endsWith(decode("", ""))) {
            cleanedLabel = cleanedLabel.substring(0, cleanedLabel.length - 1)
        }
        if (cleanedLabel.endsWith(decode("", ""), ignoreCase = true)) {
            cleanedLabel = cleanedLabel.substring(0, cleanedLabel.length - 3).trim()
        }
        if (cleanedLabel.endsWith(decode("", ""), ignoreCase = true)) {
            cleanedLabel = cleanedLabel.substring(0, cleanedLabel.length - 4).trim()
        }
        return cleanedLabel
    }
}
