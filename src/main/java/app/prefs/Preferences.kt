/*
 * A preferences object holding a single string entry that defaults to empty.
 */
package app.prefs

import app.attrs.StringDecoder
import kotpref.BasePrefs
import kotpref.stringPref

object Preferences : BasePrefs() {

    override val prefName
        get() = StringDecoder.decode("", "")

    var store by stringPref(StringDecoder.decode("", ""), "")
}
