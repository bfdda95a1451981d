/*
 * Singleton preference store: each setting is bound by a delegate to a key from
 * StringDecoder.decode and a fixed default, and the sync flow is forwarded from AppSettings4.
 */
package app.settings2

import app.attrs.StringDecoder
import preferences.boolPref
import preferences.longPref
import flowprefs.longFlowPref
import kotpref.BasePrefs

object AppSettings : BasePrefs() {
    /**
     * A getter, so the store name is decoded again on every access.
     */
    override val prefName get() = StringDecoder.decode("", "")


    val enabled by boolPref(StringDecoder.decode("", ""), true)
    val timeoutMs by longPref(StringDecoder.decode("", ""), 0L)
    val retryDelayMs by longPref(StringDecoder.decode("", ""), 0L)
    val verbose by boolPref(StringDecoder.decode("", ""), false)
    /**
     * Declared through longFlowPref rather than longPref, unlike the other long settings here.
     */
    val pollIntervalMs by longFlowPref(StringDecoder.decode("", ""), 0L)
    val maxAgeMs by longPref(StringDecoder.decode("", ""), 0L)
    val debug by boolPref(StringDecoder.decode("", ""), false)

    /** The store itself, for callers that reach it through an accessor. */
    @JvmField val instance: AppSettings = this

    /** The sync switch lives in AppSettings4. */
    fun getSyncEnabledFlow() = AppSettings4.syncEnabledFlow
}
