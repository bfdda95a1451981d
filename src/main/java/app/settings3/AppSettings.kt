/*
 * Holds the app's boolean settings and several policy values in one singleton preference store
 * built on BasePrefs. Each property is delegated, so reads and writes go through its delegate
 * rather than a backing field. The keys come from StringDecoder.decode calls that run as each
 * delegate is created during object initialization. The functions at the end forward to those
 * properties, giving Java callers distinct method names.
 */
package app.settings3

import app.attrs.StringDecoder
import app.delegates.PreferenceFactory
import kotpref.BasePrefs
import app.splash2.ConfigHolder
import kotlinx.coroutines.flow.Flow
import kotpref.booleanPreference

object AppSettings : BasePrefs() {

    override val prefName: String
        get() = StringDecoder.decode("", "")

    @JvmField
    val PREFS_NAME: String = StringDecoder.decode("", "")

    /**
     * Always true; no condition is checked.
     */
    val isSupported: Boolean
        get() = true

    val instance: AppSettings get() = this

    private var baseSettings by booleanPref(StringDecoder.decode("", ""), false, true)
    /**
     * As a val it has no setter, so this value and the other PreferenceFactory values can't be
     * assigned through this object.
     */
    val loaderPolicy by PreferenceFactory.preference(this, StringDecoder.decode("", ""), false)

    var fullscreen by booleanPreference(StringDecoder.decode("", ""), false)



    var darkMode by booleanPreference(StringDecoder.decode("", ""), false)
    var locked by booleanPreference(StringDecoder.decode("", ""), false)
    /**
     * largeText is the only booleanPreference here whose default is true.
     */
    var largeText by booleanPreference(StringDecoder.decode("", ""), true)
    var vibration by booleanPreference(StringDecoder.decode("", ""), false)
    var soundEnabled by booleanPreference(StringDecoder.decode("", ""), false)
    var wifiOnly by booleanPref(StringDecoder.decode("", ""), false, false)
    var tutorialSeen by booleanPreference(StringDecoder.decode("", ""), false)
    var compactView by booleanPreference(StringDecoder.decode("", ""), false)
    val prefetchPolicy by PreferenceFactory.preference(this, StringDecoder.decode("", ""), false)
    var hapticFeedback by booleanPreference(StringDecoder.decode("", ""), false)
    var notifications by booleanPreference(StringDecoder.decode("", ""), false)
    var autoSave by booleanPreference(StringDecoder.decode("", ""), false)
    val imagePolicy by PreferenceFactory.preference(this, StringDecoder.decode("", ""), false)
    /**
     * Unlike the other PreferenceFactory values, this one uses preferenceOf, and its default is
     * ConfigHolder.DefaultConfig.key instead of false.
     */
    val thumbnailPolicy by PreferenceFactory.preferenceOf(this, StringDecoder.decode("", ""), ConfigHolder.DefaultConfig.key)
    private var verbose by booleanPreference(StringDecoder.decode("", ""), false)
    val streamPolicy by PreferenceFactory.preference(this, StringDecoder.decode("", ""), false)
    val cachePolicy by PreferenceFactory.preference(this, StringDecoder.decode("", ""), false)
    val retentionPolicy by PreferenceFactory.preference(this, StringDecoder.decode("", ""), false)
    val downloadPolicy by PreferenceFactory.preference(this, StringDecoder.decode("", ""), false)
    val syncPolicy by PreferenceFactory.preference(this, StringDecoder.decode("", ""), false)
    var analytics by booleanPreference(StringDecoder.decode("", ""), false)
    var openWhenWakeUpSetting by booleanPreference(StringDecoder.decode("", ""), false)

    // ---- The forms the debug screens use (each reads and writes the property above) ----

    @JvmName("instanceOf") fun getInstance(): AppSettings = this

    @JvmName("hapticFeedbackOf") fun getHapticFeedback(): Boolean = hapticFeedback
    @JvmName("putHapticFeedback") fun setHapticFeedback(value: Boolean) { hapticFeedback = value }
    @JvmName("lockedOf") fun getLocked(): Boolean = locked
    @JvmName("putLocked") fun setLocked(value: Boolean) { locked = value }
    @JvmName("largeTextOf") fun getLargeText(): Boolean = largeText
    @JvmName("putLargeText") fun setLargeText(value: Boolean) { largeText = value }
    @JvmName("compactViewOf") fun getCompactView(): Boolean = compactView
    @JvmName("putCompactView") fun setCompactView(value: Boolean) { compactView = value }
    @JvmName("darkModeOf") fun getDarkMode(): Boolean = darkMode
    @JvmName("putDarkMode") fun setDarkMode(value: Boolean) { darkMode = value }
    @JvmName("notificationsOf") fun getNotifications(): Boolean = notifications
    @JvmName("putNotifications") fun setNotifications(value: Boolean) { notifications = value }
    @JvmName("autoSaveOf") fun getAutoSave(): Boolean = autoSave
    @JvmName("putAutoSave") fun setAutoSave(value: Boolean) { autoSave = value }
    /**
     * vibration has only a setter here and tutorialSeen only a getter, so Java callers can't read
     * vibration or write tutorialSeen through these forms.
     */
    @JvmName("putVibration") fun setVibration(value: Boolean) { vibration = value }
    @JvmName("tutorialSeenOf") fun isTutorialSeen(): Boolean = tutorialSeen
    @JvmName("openWhenWakeUpSettingOf") fun getOpenWhenWakeUpSetting(): Boolean = openWhenWakeUpSetting
    @JvmName("putOpenWhenWakeUpSetting") fun setOpenWhenWakeUpSetting(value: Boolean) { openWhenWakeUpSetting = value }
}
