package app.settings2

import kotpref.Preference
import c6.PreferenceFactory
import app.attrs.StringDecoder
import kotpref.BasePrefs

object AppSettings2 : BasePrefs() {

    override val sectionName: String
        get() = StringDecoder.decode("", "")

    val stringSetting0: Preference by PreferenceFactory.stringPreference(this, StringDecoder.decode("", ""), "")
    val stringSetting1: Preference by PreferenceFactory.stringPreference(this, StringDecoder.decode("", ""), "")
    val intSetting2: Preference by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), -1)
    val longSetting3: Preference by PreferenceFactory.longPreference(this, StringDecoder.decode("", ""), 0L)
    val longSetting4: Preference by PreferenceFactory.longPreference(this, StringDecoder.decode("", ""), 0L)
    val longSetting5: Preference by PreferenceFactory.longPreference(this, StringDecoder.decode("", ""), 0L)
    val longSetting6: Preference by PreferenceFactory.longPreference(this, StringDecoder.decode("", ""), 0L)
    val intSetting7: Preference by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), 0)
    val longSetting8: Preference by PreferenceFactory.longPreference(this, StringDecoder.decode("", ""), 0L)
    val longSetting9: Preference by PreferenceFactory.longPreference(this, StringDecoder.decode("", ""), 0L)
    val intSetting10: Preference by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), 0)
    val intSetting11: Preference by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), 0)
    val intSetting12: Preference by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), 0)
    val intSetting13: Preference by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), 0)
    val intSetting14: Preference by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), 0)
    val intSetting15: Preference by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), 0)
}
