package app.settings2

import flowprefs.booleanFlowPref
import flowprefs.intFlowPref
import flowprefs.longFlowPref
import kotpref.BasePrefs
import kotpref.Preference

/**
 * The heart-rate and blood-pressure reminders (switch, time as HHMM, weekday mask, full screen on
 * the lock screen), the counters of their permission prompts, and the measuring counters. The
 * settings screens and the notification side read the same keys.
 */
object AppSettings3 : BasePrefs() {
    override val prefName: String get() = "reminder_settings"

    @get:JvmName("instanceRef")
    val instance: AppSettings3 get() = this

    @JvmStatic
    fun getInstance(): AppSettings3 = this

    // heart-rate reminder
    @get:JvmName("enableSoundPref") val enableSound: Preference<Boolean> by booleanFlowPref("hr_reminder_switch", false)
    @get:JvmName("portPref") val port: Preference<Int> by intFlowPref("hr_reminder_time", 2000)
    @get:JvmName("qualityPref") val quality: Preference<Int> by intFlowPref("hr_reminder_days", 127)
    @get:JvmName("enableVibratePref") val enableVibrate: Preference<Boolean> by booleanFlowPref("hr_reminder_full_screen", false)
    val hrReminderEnabled: Preference<Boolean> get() = enableSound
    val hrReminderTime: Preference<Int> get() = port
    val hrReminderDays: Preference<Int> get() = quality
    val hrFullScreenEnabled: Preference<Boolean> get() = enableVibrate

    // heart-rate permission prompt: times shown, day last shown, turned off
    private val hrPermissionShownCount: Preference<Int> by intFlowPref("hr_permission_shown_count", 0)
    private val hrPermissionShownDay: Preference<Long> by longFlowPref("hr_permission_shown_day", 0L)
    private val hrPermissionOff: Preference<Boolean> by booleanFlowPref("hr_permission_off", false)

    // blood-pressure reminder
    @get:JvmName("showLineNumbersPref") val showLineNumbers: Preference<Boolean> by booleanFlowPref("bp_reminder_switch", false)
    @get:JvmName("maxConnectionsPref") val maxConnections: Preference<Int> by intFlowPref("bp_reminder_time", 2000)
    @get:JvmName("historyLimitPref") val historyLimit: Preference<Int> by intFlowPref("bp_reminder_days", 127)
    @get:JvmName("wordWrapPref") val wordWrap: Preference<Boolean> by booleanFlowPref("bp_reminder_full_screen", false)

    // blood-pressure permission prompt: times shown, day last shown, turned off
    val fetchBatch: Preference<Int> by intFlowPref("bp_permission_shown_count", 0)
    val snapshotInterval: Preference<Long> by longFlowPref("bp_permission_shown_day", 0L)
    val useProxy: Preference<Boolean> by booleanFlowPref("bp_permission_off", false)

    // measuring
    val newRecordNoMore: Preference<Boolean> by booleanFlowPref("hr_new_record_no_more", false)
    val marginTop: Preference<Int> by intFlowPref("camera_permission_count", 0)
    val fontSize: Preference<Int> by intFlowPref("hr_measure_count", 0)
    val timeoutMillis: Preference<Long> by longFlowPref("hr_measure_day", 0L)
    val tabWidth: Preference<Int> by intFlowPref("hr_measure_day_count", 0)
    val compactView: Preference<Boolean> by booleanFlowPref("bp_record_added", false)
    val retryDelay: Preference<Long> by longFlowPref("first_measure_day", 0L)
    val cacheExpiry: Preference<Long> by longFlowPref("new_user_event_day", 0L)

    fun getEnableSound(): Preference<Boolean> = enableSound
    fun getPort(): Preference<Int> = port
    fun getQuality(): Preference<Int> = quality
    fun getEnableVibrate(): Preference<Boolean> = enableVibrate
    fun getIndentSize(): Preference<Int> = hrPermissionShownCount
    fun getIdleTimeout(): Preference<Long> = hrPermissionShownDay
    fun getAllowRemote(): Preference<Boolean> = hrPermissionOff
    fun getShowLineNumbers(): Preference<Boolean> = showLineNumbers
    fun getMaxConnections(): Preference<Int> = maxConnections
    fun getHistoryLimit(): Preference<Int> = historyLimit
    fun getWordWrap(): Preference<Boolean> = wordWrap
    fun getFullScreenReminder(): Preference<Boolean> = wordWrap
}
