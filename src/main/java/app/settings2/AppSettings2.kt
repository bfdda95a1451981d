/*
 * Declares one settings object that hands out typed preferences belonging to a BasePrefs store.
 * Each property is delegated to a PreferenceFactory helper, which receives this object, a key
 * produced by StringDecoder.decode and a default value. The store name is also produced by
 * StringDecoder.decode.
 */
package app.settings2

import kotpref.Preference
import app.delegates.PreferenceFactory
import app.attrs.StringDecoder
import kotpref.BasePrefs

object AppSettings2 : BasePrefs() {

    /**
     * This getter has no backing field, so StringDecoder.decode runs again on every read of
     * prefName.
     */
    override val prefName: String
        get() = StringDecoder.decode("", "")

    /**
     * Each delegate gets three things: this object as its owner, a decoded key and, as the last
     * argument, the default for that setting.
     */
    val stringSetting0: Preference<String> by PreferenceFactory.stringPreference(this, StringDecoder.decode("", ""), "")
    val stringSetting1: Preference<String> by PreferenceFactory.stringPreference(this, StringDecoder.decode("", ""), "")
    /**
     * intSetting2 is the only Int setting whose default is -1; intSetting7 and intSetting10 to
     * intSetting15 default to 0.
     */
    val intSetting2: Preference<Int> by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), -1)
    /**
     * Every Long setting here defaults to 0L.
     */
    val longSetting3: Preference<Long> by PreferenceFactory.longPreference(this, StringDecoder.decode("", ""), 0L)
    val longSetting4: Preference<Long> by PreferenceFactory.longPreference(this, StringDecoder.decode("", ""), 0L)
    val longSetting5: Preference<Long> by PreferenceFactory.longPreference(this, StringDecoder.decode("", ""), 0L)
    val longSetting6: Preference<Long> by PreferenceFactory.longPreference(this, StringDecoder.decode("", ""), 0L)
    val intSetting7: Preference<Int> by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), 0)
    val longSetting8: Preference<Long> by PreferenceFactory.longPreference(this, StringDecoder.decode("", ""), 0L)
    val longSetting9: Preference<Long> by PreferenceFactory.longPreference(this, StringDecoder.decode("", ""), 0L)
    val intSetting10: Preference<Int> by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), 0)
    val intSetting11: Preference<Int> by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), 0)
    val intSetting12: Preference<Int> by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), 0)
    val intSetting13: Preference<Int> by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), 0)
    val intSetting14: Preference<Int> by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), 0)
    val intSetting15: Preference<Int> by PreferenceFactory.intPreference(this, StringDecoder.decode("", ""), 0)
}
