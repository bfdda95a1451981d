/*
 * Keeps the app's persisted counters, flags, timestamps and version numbers in one singleton
 * store, with each property reading and writing its own key through a library delegate. Plain
 * `var` delegates give direct int or boolean access, while the `val` flow delegates expose stored
 * values as flows. Two keys are bound both ways, so a write through the `var` lands on the entry
 * its paired flow reads.
 */
package app.settings2

import kotpref.BasePrefs
import prefs.intPref
import prefs.booleanPref
import flowprefs.intFlowPref as intPrefFlow
import flowprefs.longFlowPref as longPrefFlow

/**
 * 持久化存储相关信息。
 */
object AppPrefs : BasePrefs() {
    /**
     * All delegated properties in this object share the backing store named here.
     */
    override val prefName: String
        get() = "nonsense_cache"

    var showedActNeverAsk by intPref(key = "showed_act_never_ask", default = 0)
    var editStepsKilledTipShowed by intPref(key = "KEY_EDIT_STEPS_KILLED_TIP_SHOWED", default = 0)
    var queryFeedback by intPref(key = "key_query_feedback", default = 0)
    var editStepsFirstTipShowed by intPref(key = "KEY_EDIT_STEPS_FIRST_TIP_SHOWED", default = 0)
    var firstCheck8Notify by intPref(key = "first_check_8notify", default = 0)
    /**
     * This is stored under the key "main", not the property name, so renaming the property keeps
     * old counts but changing the key loses them.
     */
    var mainOpenCount by intPref(key = "main", default = 0)

    /** The home pager's swipe guide may be shown (nothing turns it on yet). */
    var homeGuideEnabled by booleanPref(key = "key_home_guide_enabled", default = false)
    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance: AppPrefs get() = this

    // 同一个键既有普通属性，也有对应的 Flow
    var pgFixShown by intPref(key = "key_pg_fix_shown", default = 0)
    /**
     * Shares its key with `pgFixShown` above, so both address one stored value.
     */
    val pgFixShownFlow  by intPrefFlow(key = "key_pg_fix_shown", default = 0)
    /**
     * Reads -1 until a value is stored.
     */
    val kInstallDate  by longPrefFlow(key = "k_install_date", default = -1)

    val exactAlarmCount by intPrefFlow(key = "exactAlarmCount", default = 0)

    var deleteLocalDataing by intPref(key = "key_delete_local_dataing", default = 0)
    /**
     * Paired by key with `deleteLocalDataing`.
     */
    val deleteLocalDataingFlow  by intPrefFlow(key = "key_delete_local_dataing", default = 0)

    val lastShowDateDreport  by longPrefFlow(key = "last_show_date_dreport", default = 0)

    /**
     * Each of the three version flows reads -1 until its key is written.
     */
    val firstVersionFlow  by intPrefFlow(key = "key_first_version", default = -1)

    val activeVersionFlow  by intPrefFlow(key = "key_active_version", default = -1)

    val lastVersionFlow  by intPrefFlow(key = "key_last_version", default = -1)

    val versionInstallDateFlow  by longPrefFlow(key = "verDate_39", default = -1)


}
