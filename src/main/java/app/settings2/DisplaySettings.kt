package app.settings2

import app.attrs.StringDecoder
import preferences.longPref
import kotpref.stringPref
import kotpref.BasePrefs

object DisplaySettings : BasePrefs() {
    override val prefName: String get() = StringDecoder.decode("", "")

    val name by stringPref(StringDecoder.decode("", ""), "")
    val title by stringPref(StringDecoder.decode("", ""), "")
    val size by longPref(StringDecoder.decode("", ""), 0L)
    val count by longPref(StringDecoder.decode("", ""), 0L)
    val tag by stringPref(StringDecoder.decode("", ""), "")
}
