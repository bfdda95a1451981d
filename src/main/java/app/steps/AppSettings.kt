package app.steps

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.provider.Settings
import android.view.WindowManager
import androidx.core.app.NotificationManagerCompat
import app.core3.AppContext
import app.health.UserPrefs
import app.language.ActivityTabStore
import calendar.CalendarDateUtils
import app.pedometer.StepRecordDao
import app.settings2.AppSettings4
import app.settings2.StepConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotpref.Preference
import settings.AppConfig
import wg.WidgetManager
import java.util.Locale

/**
 * The step counter's shared state and the small questions and actions around it, as the service,
 * the receivers, the notifications and the screens use them:
 *  - debug logging (app.core3.debugEnabled, which MyApp sets);
 *  - today's totals the counting service reports (kept in memory of the process);
 *  - the goals and flags of the "config" store (settings.AppConfig) and the counting service's
 *    settings (StepConfig), read and written under the same keys as everywhere else;
 *  - permissions, the sensor, the service and the system pages.
 * StepUtils answers many of the same questions the same way (same keys, same checks).
 */
object AppSettings {
    private const val PKG = "stepcounter.steptracker.pedometer.calorie"

    // ---- logging ------------------------------------------------------------------------------

    @JvmStatic
    fun isLoggingEnabled(): Boolean = app.core3.debugEnabled

    @get:JvmName("loggingEnabled")
    val isLoggingEnabled: Boolean
        get() = isLoggingEnabled()

    @JvmStatic
    fun isDebugEnabled(): Boolean = isLoggingEnabled()

    @JvmStatic
    fun isDebugLogEnabled(): Boolean = isLoggingEnabled()

    @JvmStatic
    fun isLogEnabled(): Boolean = isLoggingEnabled()

    // ---- today's totals, as the counting service last reported them ---------------------------

    /** Today's steps: the same count StepUtils keeps for the screens. */
    var counter: Int
        get() = StepUtils.counter
        set(value) { StepUtils.counter = value }
    /** The steps the sensor counted since the service started. */
    @JvmField var stepCount: Int = 0
    /** Today's calories. */
    @JvmField var calorieFactor: Double = 0.0
    /** Today's active time. */
    @JvmField var calorieFactor2: Double = 0.0
    /** Today's distance (km). */
    @JvmField var distance: Double = 0.0
    /** 1 once today's steps reached the goal. */
    @JvmField var goalReached: Int = 0
    @JvmField var counter2: Int = 0
    @JvmField var accumulatedValue: Double = 0.0
    @JvmField var accumulatedCount: Int = 0
    /** The days with steps, as the splash check counted them. */
    @JvmField var stepDayCount: Int = 0
    /** The Drive backup service is running. */
    @JvmField var activeFlag: Boolean = false
    /** The counting service was started from this process. */
    @JvmField var alive: Boolean = false

    /** The date key the totals are for. */
    private var lastRunTime: Long = 0L

    val currentSteps: Int
        get() = counter

    fun getLastRunTime(): Long = lastRunTime

    fun setPendingGoal(date: Long) {
        lastRunTime = date
    }

    /** The day the totals were last computed for (the daily report waits for today's). */
    fun getPendingTime(): Long = lastRunTime

    /** Today's totals after the day was reset or re-read; the widgets show them at once. */
    fun saveSettings(
        context: Context,
        steps: Int,
        total: Int,
        calories: Double,
        distance: Double,
        refreshAutoPauseThreshold: Boolean,
        needsLiveStatsSync: Boolean,
        refreshGoalTracking: Boolean,
        refreshLiveStats: Boolean
    ) {
        counter = steps
        stepCount = total
        calorieFactor = calories
        this.distance = distance
        if (refreshGoalTracking) goalReached = if (steps >= loadSettings()) 1 else 0
        refreshSteps(context)
        if (needsLiveStatsSync || refreshLiveStats) sendStatusUpdate(context)
    }

    /** Steps read from another source (the Recording API) become today's. */
    fun updateTodaySteps(context: Context, steps: Int, notify: Boolean) {
        counter = steps
        goalReached = if (steps >= loadSettings()) 1 else 0
        refreshSteps(context)
        if (notify) sendStatusUpdate(context)
    }

    // ---- the "config" store ------------------------------------------------------------------

    /** The step goal. */
    fun loadSettings(): Int = AppConfig.readIntData("key_goal", 6000)

    /** The counting sensitivity (the level the sensitivity picker shows). */
    suspend fun loadPageCount(): Int = AppConfig.sensitivityFlow.first()

    /** The counting service is to be kept running (the user did not stop it). */
    fun fetchTrackingState(): Boolean = AppConfig.shouldAlive

    fun isCounting(): Boolean = fetchTrackingState()

    /** True while the first-run guide has not handed over to the main screen yet. */
    fun syncSteps(): Boolean = AppConfig.readBooleanData("key_show_guide", true)

    /** The guide hands over to the main screen with false: the first run is over. */
    fun setTrackingEnabled(enabled: Boolean) {
        AppConfig.writeBooleanData("key_show_guide", enabled, false)
    }

    /** The date key of the first day of use (today before any). */
    fun queryStepDataFor(context: Context?): Long {
        val first = AppConfig.readLongData("key_first_date", -1L)
        return if (first > 0) first else CalendarDateUtils.toDateKey(System.currentTimeMillis())
    }

    fun queryStepData(): Long = queryStepDataFor(null)

    /** The first day of use as stored, or -1 before the first day was stored. */
    fun loadStepTime(context: Context): Long = AppConfig.readLongData("key_first_date", -1L)

    /** The first day of the week (0 Sunday, 1 Monday, 6 Saturday). */
    @JvmStatic
    fun getStoredDayIndex(): Int = AppConfig.readIntData("key_first_of_week", 0)

    fun firstDayOfWeek(): Int = getStoredDayIndex()

    /** The first day steps were counted, stored once. */
    suspend fun emitInitialSteps() {
        if (AppConfig.firstStepDateFlow.first() < 0) AppConfig.firstStepDateFlow.emit(CalendarDateUtils.toDateKey(System.currentTimeMillis()))
    }

    /** A reboot restarts the hardware counter: the saved sensor value is no longer a base. */
    fun emitStepTime(keepBase: Boolean) {
        if (!keepBase) StepConfig.hardSaveTime = Long.MAX_VALUE
    }

    /** Counts the days with steps and keeps the number for the achievements. */
    fun updateStepDayCounts(context: Context) {
        stepDayCount = StepRecordDao.getStepDayCount(context)
    }

    /** Users who installed at [version] or later. */
    suspend fun isNewUserFrom(version: Int): Boolean = AppConfig.firstInstallVersionFrom122 >= version

    /** The Google account the Drive backup uses. */
    fun getStoredValue(): String = AppConfig.readStringData("key_google_drive_account_name", "")

    fun postKey(accountName: String?, updateTime: Boolean) {
        AppConfig.writeStringData("key_google_drive_account_name", accountName ?: "", updateTime)
    }

    /** The signed-in user the last backup belongs to. */
    fun getSyncUserId(): String = AppConfig.readStringData("key_sync_user_id", "")

    fun setSyncUserId(userId: String, updateTime: Boolean) {
        AppConfig.writeStringData("key_sync_user_id", userId, updateTime)
    }

    /** When the last backup was made (-1 after a failed one). */
    fun getLastBackupTime(): Long = AppConfig.readLongData("key_last_sync_time", 0L)

    fun setLastBackupTime(time: Long, updateTime: Boolean) {
        AppConfig.writeLongData("key_last_sync_time", time, updateTime)
    }

    fun saveUserPhotoUrl(url: String) {
        AppConfig.writeStringData("user_header_url", url, false)
    }

    fun getAutoStartFlow(): Preference<Boolean> = AppSettings4.autoStartFlow

    /** The colour theme of the notification and widgets. */
    fun getThemeIndex(): Int = StepConfig.themeIndex

    fun getThemeFlow(): Flow<Int> = StepConfig.observe("theme_index", 5)

    /** The app's language. */
    fun language(context: Context): Locale = ActivityTabStore.currentLocale

    /** The step length (cm) the distance is computed with. */
    fun fetchCalorieFactor(): Float = StepConfig.stepStride

    /** The step length a height gives (same unit, 41.5 % of it, to one decimal: 170 gives 70.6). */
    fun toScaledFloat(height: Float): Float =
        java.math.BigDecimal.valueOf(height * 0.415).setScale(1, java.math.RoundingMode.HALF_UP).toFloat()

    /** The weight the calories are computed with (the counting service's copy). */
    fun weight(): Float = StepConfig.weight

    /** The units the profile is shown in (0 metric). */
    fun heightUnit(): Int = UserPrefs.heightUnit

    fun weightUnit(): Int = UserPrefs.weightUnit

    /** The height (in [heightUnit]) the step length follows, sent on to the counting service. */
    suspend fun updateTrackingConfig(context: Context, height: Float, heightUnit: Int) {
        UserPrefs.saveLastInputHeight(height)
        UserPrefs.setHeightUnit(heightUnit)
        sendStatusUpdate(context)
    }

    /** A step length entered by hand (in [heightUnit]): stored and sent on to the counting service. */
    suspend fun applyGoalChange(context: Context, stepLength: Float, heightUnit: Int) {
        StepConfig.stepStride = stepLength
        AppConfig.stepStrideFlow.emit(stepLength)
        UserPrefs.setHeightUnit(heightUnit)
        sendStatusUpdate(context)
    }

    /** The goals of the goal screen: stored for the screens and sent on to the counting service. */
    fun scheduleStep(context: Context, stepGoal: Int, distance: Float, timeGoal: Int, calorieGoal: Int, isKm: Boolean) {
        AppConfig.writeIntData("key_goal", stepGoal, true)
        AppConfig.writeIntData("key_time_goal", timeGoal, true)
        AppConfig.writeIntData("key_calorie_goal", calorieGoal, true)
        StepConfig.goal = stepGoal
        StepConfig.timeGoal = timeGoal
        StepConfig.calorieGoal = calorieGoal
        if (isKm) {
            AppConfig.writeFloatData("key_distance_km_goal", distance, true)
            StepConfig.distanceKmGoal = distance
        } else {
            AppConfig.writeFloatData("key_distance_mile_goal", distance, true)
            StepConfig.distanceMileGoal = distance
        }
        sendStatusUpdate(context)
        refreshSteps(context)
    }

    // ---- stored values of the rating prompt (the key is the caller's) --------------------------

    /** Stores [value] when given; the stored value (or [default]) comes back. */
    @JvmStatic
    fun storeLong(key: String, value: Long?, default: Long): Long {
        if (value != null) AppConfig.writeLongData(key, value, false)
        return AppConfig.readLongData(key, default)
    }

    @JvmStatic
    fun readIntPref(key: String, value: Int?, default: Int): Int {
        if (value != null) AppConfig.writeIntData(key, value, false)
        return AppConfig.readIntData(key, default)
    }

    @JvmStatic
    fun readIntPrefOrZero(key: String, value: Int?): Int = readIntPref(key, value, 0)

    @JvmStatic
    fun setIntValue(key: String, value: Int) {
        AppConfig.writeIntData(key, value, false)
    }

    /** How many times the rating dialog was asked for in this process. */
    private var ratingRequests = 0

    @JvmStatic
    fun getSplashDelay(): Int = ++ratingRequests

    /** The stars of the last rating. */
    @JvmStatic
    fun storeWeekStart(stars: Int) {
        AppConfig.ratePoint = stars
    }

    /** The user rated the app: the prompt is not asked for again. */
    @JvmStatic
    fun isEnabled(): Boolean = AppConfig.ratePoint > 0

    /** The day of the last rating. */
    @JvmStatic
    fun getRateDate(todayKey: String): String {
        AppConfig.writeStringData("key_rate_date", todayKey, false)
        return todayKey
    }

    /** The in-app review is asked for only once the app has been installed [minutes] long. */
    @JvmStatic
    fun isReminderDue(context: Context, minutes: Int): Boolean {
        val installed = try {
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        } catch (e: Exception) {
            return false
        }
        return System.currentTimeMillis() - installed >= minutes * 60_000L
    }

    // ---- the counting service and the widgets -------------------------------------------------

    /** Sends the settings (StepConfig) to the counting service, which applies them at once. */
    fun sendStatusUpdate(context: Context) {
        val intent = StepConfig.toIntent()
        intent.action = "$PKG.BROADCAST_CONFIG"
        intent.setPackage(PKG)
        context.sendBroadcast(intent)
    }

    fun refreshSplashStyle(context: Context) = sendStatusUpdate(context)

    fun refreshSteps(context: Context) {
        WidgetManager.getInstance().refresh(context)
    }

    /** After a boot or a time change the widgets and notification show the stored day again. */
    fun refreshStatus2(context: Context) = refreshSteps(context)

    /** Starts the counting service; [reason] goes with it for its log. */
    fun startCount(context: Context, reason: String) {
        val intent = Intent().setClassName(context, "$PKG.service.CounterStepService")
            .putExtra("bundle_key_custom_action", reason)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent) else context.startService(intent)
            alive = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Whether the counting service (CounterStepService) runs. */
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager ?: return false
        return am.getRunningServices(Int.MAX_VALUE).any { it.service.className == "$PKG.service.CounterStepService" }
    }

    /** How long the "check alive" alarm waits (15 minutes). */
    fun getAliveCheckInterval(context: Context?): Long = 15 * 60 * 1000L

    /** How long the frequent "check alive" alarm waits (5 minutes). */
    fun getAliveCheckInterval2(context: Context?): Long = 5 * 60 * 1000L

    fun isSensorAvailable(): Boolean {
        val sm = AppContext.appContext.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        return sm?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null
    }

    // ---- permissions and system pages ---------------------------------------------------------

    /** Notifications are allowed (reminders can be posted). */
    fun isPedometerAvailable(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun isNotificationEnabled(context: Context): Boolean = isPedometerAvailable(context)

    /** Reminders may show in full screen over the lock screen (the page SettingsLauncher.openAlarmSettings opens grants it). */
    fun areNotificationsEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).canUseFullScreenIntent()

    @JvmStatic
    fun getPendingFlags(): Int = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

    @get:JvmName("pendingFlagsValue")
    val pendingFlags: Int
        get() = getPendingFlags()

    /** Exact alarms may be set (Android 12 asks the user for them). */
    fun isBatteryOptimized(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        val am = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return false
        return am.canScheduleExactAlarms()
    }

    /** Whether [dayOfWeek] (Calendar.SUNDAY = 1 .. SATURDAY = 7; 8 is Sunday again) is on in [mask] (bit 0 = Sunday). */
    fun isDayEnabled(dayOfWeek: Int, mask: Long): Boolean {
        val day = (dayOfWeek - 1) % 7
        return (mask shr day) and 1L == 1L
    }

    /** The device-protected storage context (from N on), readable before the user unlocks; its callers keep their files there. */
    @JvmStatic
    fun getProtectedContext(context: Context): Context =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !context.isDeviceProtectedStorage) context.createDeviceProtectedStorageContext() else context

    fun startActivitySafely(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Not enough free space: the system storage page, where the user can make room. */
    fun openFileManager(context: Context) {
        startActivitySafely(context, Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS))
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun setTranslucentStatus(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}
