package app.prefs

import app.attrs.StringDecoder
import app.base.BasePrefs
import app.storage.stringPref

object Preferences : BasePrefs() {

    override val prefName
        get() = StringDecoder.decode("", "")

    val store by stringPref(StringDecoder.decode("", ""), "")
}
