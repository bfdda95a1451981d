package app.settings2

import app.attrs.StringDecoder
import kotpref.BasePrefs

object FlowConfig : BasePrefs() {

    override val prefName = StringDecoder.decode("", "")

    val firstFlow by booleanPref(true, StringDecoder.decode("", ""))
    val secondFlow by booleanPref(true, StringDecoder.decode("", ""))
    val thirdFlow by booleanPref(true, StringDecoder.decode("", ""))
    val fourthFlow by booleanPref(false, StringDecoder.decode("", ""))
}
