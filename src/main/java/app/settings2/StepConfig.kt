/*
 * Holds the step counter's persisted settings, goals and saved counter state in one preference
 * store, each property bound to a fixed key with a default. Several values appear twice, as a
 * writable property and as a read-only flow-style property over the same key. Five flags and
 * counts keep an in-memory copy that is filled on first read and updated by their setter before
 * the store is written. toIntent and restoreFromBundle carry the ten user settings out to Intent
 * extras and back.
 */
package app.settings2

import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.steps.AppSettings
import kotpref.BasePrefs

object StepConfig : BasePrefs() {

    override val prefName = "config_service_data"

    /** The store as the Java callers name it. */
    @JvmField val instance = this

    /**
     * Each key string is the stored name; changing one leaves the old value behind, and reads fall
     * back to the default.
     */
    var stepStride by float(70f, "key_step_stride")
    var stepDuration by float(1f, "key_step_duration")
    var weight by float(70f, "key_weight")
    var sensitivity by int(2, "key_sensitivity_new")
    var goal by int(6000, "key_goal")
    var calorieGoal by int(300, "key_calorie_goal")
    var distanceKmGoal by float(3f, "key_distance_km_goal")
    var distanceMileGoal by float(1f, "key_distance_mile_goal")
    var timeGoal by int(30, "key_time_goal")

    var themeIndex by int(5, "theme_index")
    var stepInfoContainer by string("", "step_info_container")
    var idleTryWakeCount by long(0, "key_idle_try_wake_count")

    var cacheSaveSpeed by float(550f, "cache_save_speed")

    /**
     * The key ends with the device model, so a value saved under one model is not read on another;
     * -1 holds until written.
     */
    var lockSoft by int(-1, "lock_soft_${Build.MODEL}")
    var specificDeviceState by int(-1, "specific_device_${Build.MODEL}")
    var typeMiMax by int(-1, "type_mi_max_${Build.MODEL}")
    var todayKillCount by long(0, "key_today_kill_count_utc")

    var stepDate by long(0, "step_date")
    /**
     * Reads the same key as stepDate, so both report the same stored value.
     */
    val stepDateFlow by longPref(0, "step_date")
    var stepInfoBase by string("", "step_info_base")
    val stepInfoBaseFlow by stringPref("", "step_info_base")
    var stepInfo by string("", "step_info")
    val stepInfoFlow by stringPref("", "step_info")
    var hardSaveTime by long(Long.MAX_VALUE, "hard_save_time")
    var hardSaveDateTime by long(0, "hard_save_date_time")
    val hardSaveDateTimeFlow by longPref(0, "hard_save_date_time")
    var hardSaveStep by int(0, "hard_save_step")
    var hardInitStep by int(0, "hard_init_step")
    /**
     * Only readable here; no writable property in this object uses the service_create_time key.
     */
    val serviceCreateTime by longPref(0, "service_create_time")
    /**
     * Property name and key differ: the key is soft_save_time, shared with softSaveDateTimeFlow.
     */
    var softSaveDateTime by long(0, "soft_save_time")
    val softSaveDateTimeFlow by longPref(0, "soft_save_time")


    // In-memory copies of the stored values, filled on first read
    private var cachedLastTooFastStep: Int? = null
    private var cachedLastTooFast: Boolean? = null
    /**
     * Backing stores for the cached getters below; write them only through the set...2 methods,
     * since a direct write would leave the cache stale.
     */
    private var lastTooFastStep: Int by int(0, "last_too_fast_step")
    private var lastTooFast: Boolean by boolean(false, "last_too_fast")
    val lastTooFastStep2: Int
        get() {
            // A null cache means not yet read: the first call reads the store (0 when never
            // written) and keeps it, and later calls skip the store.
            return cachedLastTooFastStep ?: readLastTooFastStep().also { cachedLastTooFastStep = it }
        }
    val lastTooFast2: Boolean
        get() {
            return cachedLastTooFast ?: readLastTooFast().also { cachedLastTooFast = it }
        }

    private var cachedLastMinusStep: Int? = null
    private var cachedLastMinus: Boolean? = null
    private var lastMinusStep: Int by int(0, "last_minus_step")
    private var lastMinus: Boolean by boolean(false, "last_minus")
    val lastMinusStep2: Int
        get() {
            return cachedLastMinusStep ?: readLastMinusStep().also { cachedLastMinusStep = it }
        }
    val lastMinus2: Boolean
        get() {
            return cachedLastMinus ?: readLastMinus().also { cachedLastMinus = it }
        }

    private var cachedStepDateChanged: Boolean? = null
    private var stepDateChanged: Boolean by boolean(false, "step_date_changed")
    val stepDateChanged2: Boolean
        get() {
            return cachedStepDateChanged ?: readStepDateChanged().also { cachedStepDateChanged = it }
        }




    private fun saveLastTooFastStep(value: Int) {
        lastTooFastStep = value
    }
    private fun saveLastTooFast(value: Boolean) {
        lastTooFast = value
    }
    private fun readLastTooFastStep(): Int {
        return lastTooFastStep
    }
    private fun readLastTooFast(): Boolean {
        return lastTooFast
    }

    private fun saveLastMinusStep(value: Int) {
        lastMinusStep = value
    }
    private fun saveLastMinus(value: Boolean) {
        lastMinus = value
    }
    private fun readLastMinusStep(): Int {
        return lastMinusStep
    }
    private fun readLastMinus(): Boolean {
        return lastMinus
    }

    private fun saveStepDateChanged(value: Boolean) {
        stepDateChanged = value
    }
    private fun readStepDateChanged(): Boolean {
        return stepDateChanged
    }

    /**
     * Cache first, then store, so lastTooFast2 returns the new value at once without rereading.
     */
    fun setLastTooFast2(value: Boolean) {
        cachedLastTooFast = value
        saveLastTooFast(value)
    }


    fun setLastTooFastStep2(value: Int) {
        cachedLastTooFastStep = value
        saveLastTooFastStep(value)
    }

    fun setLastMinus2(value: Boolean) {
        cachedLastMinus = value
        saveLastMinus(value)
    }

    /**
     * After setLastMinusStep2(120), the cache and the store both hold 120, and lastMinusStep2
     * returns 120 with no store read.
     */
    fun setLastMinusStep2(value: Int) {
        cachedLastMinusStep = value
        saveLastMinusStep(value)
    }

    fun setStepDateChanged2(value: Boolean) {
        cachedStepDateChanged = value
        saveStepDateChanged(value)
    }


    /**
     * return the intent extras for the settings
     * @return the intent extras
     */
    fun toIntent(): Intent {
        // Extras use the same names as the stored keys except the theme, which goes out as
        // key_theme while it is stored as theme_index.
        val i = Intent()
        i.putExtra("key_step_stride", stepStride)
        i.putExtra("key_step_duration", stepDuration)
        i.putExtra("key_weight", weight)
        i.putExtra("key_sensitivity_new", sensitivity)
        i.putExtra("key_goal", goal)
        i.putExtra("key_theme", themeIndex)
        i.putExtra("key_time_goal", timeGoal)
        i.putExtra("key_calorie_goal", calorieGoal)
        i.putExtra("key_distance_km_goal", distanceKmGoal)
        i.putExtra("key_distance_mile_goal", distanceMileGoal)
        return i
    }

    /**
     * restore settings from Bundle
     * @param bundle the Bundle used
     */
    fun restoreFromBundle(bundle: Bundle) {
        // The first five values are read with no presence check, so an absent one is written as
        // Bundle's default 0 or 0f; the last five keep their stored value when absent.
        try {
            // Restore the settings from Bundle
            stepStride = bundle.getFloat("key_step_stride")
            stepDuration = bundle.getFloat("key_step_duration")
            weight = bundle.getFloat("key_weight")
            sensitivity = bundle.getInt("key_sensitivity_new")
            goal = bundle.getInt("key_goal")
            if (bundle.containsKey("key_theme")) {
                themeIndex = bundle.getInt("key_theme")
            }
            if (bundle.containsKey("key_time_goal")) {
                timeGoal = bundle.getInt("key_time_goal")
            }
            if (bundle.containsKey("key_calorie_goal")) {
                calorieGoal = bundle.getInt("key_calorie_goal")
            }
            if (bundle.containsKey("key_distance_km_goal")) {
                distanceKmGoal = bundle.getFloat("key_distance_km_goal")
            }
            if (bundle.containsKey("key_distance_mile_goal")) {
                distanceMileGoal = bundle.getFloat("key_distance_mile_goal")
            }
        } catch (e: Exception) {
            // When logging is on, the failure is rethrown; otherwise it is dropped, and any values
            // already assigned above stay written.
            if (AppSettings.isLoggingEnabled) {
                throw e
            }
        }
    }
}
