package config

import kotpref.BasePrefs

/**
 * Values the debug screens set to try the app with (a location, a page, a title, an option).
 * A value that was never set, or was cleared, reads as null or empty.
 */
object RemoteConfig : BasePrefs() {
    override val prefName: String = "debug_config"

    /** The latitude and longitude to use instead of the device's location. */
    var degree: Double?
        get() = readStringData("degree", "").toDoubleOrNull()
        set(value) = writeStringData("degree", value?.toString() ?: "", false)

    var degree2: Double?
        get() = readStringData("degree2", "").toDoubleOrNull()
        set(value) = writeStringData("degree2", value?.toString() ?: "", false)

    fun getPage(): Int? = readStringData("page", "").toIntOrNull()

    fun savePage(page: Int?) = writeStringData("page", page?.toString() ?: "", false)

    fun getTitle(): String = readStringData("title", "")

    fun saveTitle(title: String) = writeStringData("title", title, false)

    fun getOption(): String = readStringData("option", "")

    fun saveOption(option: String) = writeStringData("option", option, false)
}
