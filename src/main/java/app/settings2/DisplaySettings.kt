/*
 * Singleton preference store of string and long settings, each bound through a PreferenceFactory
 * delegate that is passed this object, a key decoded by StringDecoder, and an empty or zero
 * default.
 */
package app.settings2

import app.attrs.StringDecoder
import app.delegates.PreferenceFactory.longPreference
import app.delegates.PreferenceFactory.stringPreference
import kotpref.BasePrefs

object DisplaySettings : BasePrefs() {
    override val prefName: String get() = StringDecoder.decode("", "")

    val name by stringPreference(this, StringDecoder.decode("", ""), "")
    val title by stringPreference(this, StringDecoder.decode("", ""), "")
    val size by longPreference(this, StringDecoder.decode("", ""), 0L)
    val count by longPreference(this, StringDecoder.decode("", ""), 0L)
    val tag by stringPreference(this, StringDecoder.decode("", ""), "")
}
