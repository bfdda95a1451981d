/*
 * Holds the app's settings as one singleton on BasePrefs, with every key produced by
 * StringDecoder.decode when its delegate is built. Some settings are plain delegated vars
 * (intPref, stringPref) that read and write synchronously. Most are flow-backed values
 * (booleanFlowPref, intFlowPref and similar) that callers observe. Plain getter and setter methods
 * wrap the private or renamed properties, and getAnalytics turns the debug flow into a blocking
 * Boolean read.
 */
package app.settings2

import flowprefs.booleanFlowPref
import flowprefs.intFlowPref
import flowprefs.longFlowPref
import flowprefs.stringFlowPref
import kotpref.BasePrefs
import prefs.intPref
import kotpref.stringPref
import app.attrs.StringDecoder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

object SettingsStore : BasePrefs() {
    /**
     * The file name is decoded again on every access because it is a getter, not a stored value.
     */
    override val prefName: String
        get() = StringDecoder.decode("", "")

    /**
     * Reads 10 when nothing has been stored yet.
     */
    var maxRetries: Int by intPref(StringDecoder.decode("", ""), 10)
    /**
     * Renaming the generated setter keeps it from clashing on the JVM with the explicit
     * setThreadCount(Int) below, which has the same signature.
     */
    @set:JvmName("threadCountValue")
    var threadCount: Int by intPref(StringDecoder.decode("", ""), 0)
    val enabled by booleanFlowPref(StringDecoder.decode("", ""), false)
    val verboseFlow by booleanFlowPref(StringDecoder.decode("", ""), true)
    val debug by booleanFlowPref(StringDecoder.decode("", ""), true)
    val cacheEnabled by booleanFlowPref(StringDecoder.decode("", ""), true)
    val logEnabled by booleanFlowPref(StringDecoder.decode("", ""), true)
    val timeout by intFlowPref(StringDecoder.decode("", ""), 0)
    /**
     * The getter is renamed so it does not clash with the explicit getAutoStartFlow() below.
     */
    @get:JvmName("autoStartPref")
    val autoStartFlow by booleanFlowPref(StringDecoder.decode("", ""), false)
    val strict by booleanFlowPref(StringDecoder.decode("", ""), false)
    val compactFlow by booleanFlowPref(StringDecoder.decode("", ""), false)
    val syncFlow by booleanFlowPref(StringDecoder.decode("", ""), false)
    val label by stringFlowPref(StringDecoder.decode("", ""), "")
    val visibleFlow by booleanFlowPref(StringDecoder.decode("", ""), true)
    val title by stringFlowPref(StringDecoder.decode("", ""), "")
    val pageSize by intFlowPref(StringDecoder.decode("", ""), 0)
    val offset by intFlowPref(StringDecoder.decode("", ""), 0)
    val width by intFlowPref(StringDecoder.decode("", ""), 0)
    val height by intFlowPref(StringDecoder.decode("", ""), 0)
    val depth by intFlowPref(StringDecoder.decode("", ""), 0)
    val radius by intFlowPref(StringDecoder.decode("", ""), 0)
    val margin by intFlowPref(StringDecoder.decode("", ""), 0)
    val padding by intFlowPref(StringDecoder.decode("", ""), 0)
    val spacing by intFlowPref(StringDecoder.decode("", ""), 0)
    /**
     * Unlike the other int prefs here, this one falls back to -1 rather than 0.
     */
    val maxCount by intFlowPref(StringDecoder.decode("", ""), -1)
    /**
     * Renamed for the same reason as autoStartFlow, since getLastUpdatedFlow() is declared below.
     */
    @get:JvmName("lastUpdatedPref")
    val lastUpdatedFlow by longFlowPref(StringDecoder.decode("", ""), 0L)
    val priority by intFlowPref(StringDecoder.decode("", ""), 0)

    var userName: String by stringPref(StringDecoder.decode("", ""), "")

    val instance: SettingsStore get() = this

    /**
     * Private, so it can be reached only through getCountry and setCountry.
     */
    private var countryCode: String by stringPref(StringDecoder.decode("", ""), "")

    /** How many times the second subscription offer was shown. */
    val secondShowSubscribeNums by intFlowPref(StringDecoder.decode("", ""), 0)

    /** The paywall style the A/B test settled on ("" before it did). */
    private val pageStyle by stringFlowPref(StringDecoder.decode("", ""), "")

    fun getCountry(): String = countryCode

    fun setCountry(value: String) {
        countryCode = value
    }

    /**
     * Writes through the property's setter, which is compiled as threadCountValue.
     */
    fun setThreadCount(value: Int) {
        threadCount = value
    }

    fun getAutoStartFlow() = autoStartFlow

    fun getLastUpdatedFlow() = lastUpdatedFlow

    /** The paywall style the A/B test settled on. */
    fun getPageStyleFlow() = pageStyle

    /** The debug switch, as the debug screens flip it. */
    fun flagFlow() = debug

    /** Whether the debug switch is on (PathResolver then signs for the legacy API). */
    fun getAnalytics(): Boolean = runBlocking { debug.first() }
    var host: String by stringPref(StringDecoder.decode("", ""), "")
}
