package app.steps

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.text.format.DateFormat
import android.view.WindowManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.core3.AppContext
import app.health.HealthStoreHelper
import app.health.UserPrefs
import app.language.LocaleManager
import app.language.toLanguageCode
import app.pedometer.StepRecordDao
import app.protocol.DaySteps
import app.settings2.StepConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import settings.AppConfig
import wg.WidgetManager
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale

/**
 * The app's shared step state and the small questions and actions around it:
 *  - the totals the day records add up to (today's steps, all steps, distance, calories, streak),
 *    kept in memory by StepDataRepository and read by the screens and the achievements;
 *  - the user's goals (the "config" store the main process reads, mirrored into StepConfig, which
 *    the counting service reads) and profile (UserPrefs);
 *  - permissions, the sensor, and the counting service's alive checks;
 *  - the first run: the guide is shown until the user reaches the main screen.
 */
object StepUtils {
    private const val PKG = "stepcounter.steptracker.pedometer.calorie"
    private const val DEFAULT_GOAL = 6000

    // ---- logging -------------------------------------------------------------------------

    /** Debug logging; MyApp turns it on for logging builds (app.core3.debugEnabled). */
    @JvmStatic
    fun isLoggingEnabled(): Boolean = app.core3.debugEnabled

    @get:JvmName("loggingEnabled")
    val isLoggingEnabled: Boolean get() = isLoggingEnabled()

    fun isLogEnabled(): Boolean = isLoggingEnabled()

    fun isDebugLogEnabled(): Boolean = isLoggingEnabled()

    fun isDebug(): Boolean = isLoggingEnabled()

    // ---- the shared totals (StepDataRepository sets them from the day records) ------------

    /** Today's steps. */
    @JvmField var counter: Int = 0
    /** Today's seconds, calories and step length as stored (refreshStatus). */
    @JvmField var stepCount: Int = 0
    @JvmField var caloriesV1: Double = 0.0
    @JvmField var caloriesV2: Double = 0.0
    /** The steps of all days before today. */
    @JvmField var alarmHour: Int = 0
    /** The calories of all days. */
    @JvmField var distanceMeters: Double = 0.0
    /** The distance of all days. */
    @JvmField var distance: Double = 0.0
    /** Today's active seconds. */
    @JvmField var counterState: Int = 0
    /** The date key the totals were computed for. */
    @JvmField var lastStepTime: Long = 0L
    /** The days the goal was reached. */
    @JvmField var activeDays: Int = 0
    /** 1 when today's goal is reached. */
    @JvmField var todayGoalReached: Int = 0
    /** The streak of days with the goal reached. */
    @JvmField var currentStreak: Int = 0
    /** Corrections of the achievement values (0 unless a debug screen sets them). */
    @JvmField var distanceOffset: Double = 0.0
    @JvmField var comboOffset: Int = 0
    @JvmField var prefix: String = ""
    @JvmField var suffix: String = ""
    /** How many times the rating dialog was asked for in this process. */
    @JvmField var splashDelay: Int = 0

    private var lastUpdateTime: Long = 0L

    val dayCount: Int get() = activeDays
    val comboCount: Int get() = currentStreak
    val baseCount: Int get() = currentStreak
    val extraCount: Int get() = todayGoalReached

    fun setLastUpdateTime(date: Long) {
        lastUpdateTime = date
    }

    fun getSplashDelay(): Int = ++splashDelay

    fun clearCachedValues() {
        counter = 0
        stepCount = 0
        caloriesV1 = 0.0
        caloriesV2 = 0.0
        counterState = 0
        todayGoalReached = 0
    }

    fun resetStepData() {
        clearCachedValues()
        lastStepTime = 0L
    }

    /** Today's record as last saved, or null; what was found is noted in [info]. */
    fun pickLatestRecord(context: Context, todayKey: Long, info: StringBuilder): DaySteps? {
        val record = StepRecordDao.getStepByDate(context, todayKey)
        info.append(" latest ").append(todayKey).append(if (record == null) " none" else " ${record.steps}")
        return record
    }

    /** Reads today's saved record into the totals. */
    fun refreshStatus(context: Context, force: Boolean) {
        val today = StepRecordDao.getStepByDate(context, DateUtils.todayKey()) ?: return
        if (force || today.steps > counter) counter = today.steps
        stepCount = today.seconds
        caloriesV1 = today.calories
        caloriesV2 = today.stepLength
    }

    fun refreshRecord(context: Context, record: DaySteps, notify: Boolean) {
        if (record.date == DateUtils.todayKey()) counter = record.steps
        refreshWidgets(context)
        if (notify) sendStatusUpdate(context)
    }

    fun pushWidgetUpdate(context: Context, dayRecord: DaySteps, pushToNotView: Boolean) {
        refreshRecord(context, dayRecord, pushToNotView)
    }

    /** The counting service counted: today's steps as the sensor reports them, the widgets follow. */
    fun updateStepRecord(
        context: Context?,
        sensorSteps: Int,
        remainder: Int,
        nextWalkDis: Double,
        nextWalkCal: Double,
        sensorReboot: Boolean,
        dateChanged: Boolean,
        skipNotify: Boolean,
        ignore: Boolean,
        lastNotifyTime: Long,
        passed: Long
    ) {
        counter = sensorSteps
        if (context != null && !ignore && !skipNotify) refreshWidgets(context)
    }

    /** Saves the day records off the calling thread. */
    fun saveRecordsAsync(records: List<DaySteps>, earliestDate: Long) {
        val context = AppContext.appContext
        val copy = records.filter { it.date >= earliestDate }
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            copy.forEach { StepRecordDao.addStepInfo(context, it) }
        }
    }

    // ---- first run ------------------------------------------------------------------------

    /** True while the first-run guide has not handed over to the main screen yet. */
    fun syncSteps(): Boolean = AppConfig.readBooleanData("key_show_guide", true)

    fun isAutoStepEnabled(): Boolean = syncSteps()

    /** The guide hands over to the main screen with false: the first run is over. */
    fun setTrackingEnabled(enabled: Boolean) {
        AppConfig.writeBooleanData("key_show_guide", enabled, false)
    }

    fun isGuideAvailable(): Boolean = !syncSteps()

    /** No reminders are posted during the first run. */
    fun isReminderBlocked(): Boolean = syncSteps()

    /** The date key of the first day of use (today before any). */
    fun queryStepDataFor(context: Context?): Long {
        val first = AppConfig.readLongData("key_first_date", -1L)
        return if (first > 0) first else DateUtils.todayKey()
    }

    fun queryStepData(): Long = queryStepDataFor(null)

    fun fetchConfig(): Long = queryStepDataFor(null)

    fun getLastActiveDate(): Long {
        val last = AppConfig.readLongData("last_open_app_date", 0L)
        return if (last > 0) last else DateUtils.todayKey()
    }

    /** The first day of the week as the week-start picker stores it. */
    fun getStoredDayIndex(): Int = AppConfig.readIntData("key_first_of_week", 0)

    /** On the first day: the first day of the week follows the user's locale. */
    fun applyLocaleSettings(context: Context, language: String, country: String) {
        val first = Calendar.getInstance(Locale(language, country)).firstDayOfWeek
        val index = when (first) {
            Calendar.SATURDAY -> 6
            Calendar.MONDAY -> 1
            else -> 0
        }
        AppConfig.writeIntData("key_first_of_week", index, true)
    }

    /** Keeps the country the first day was judged in. */
    fun startTracking(country: String) {
        AppConfig.writeStringData("first_judge_country_code", country, false)
    }

    /** A stored string: [value] is stored when given; the stored one (or [default]) comes back. */
    fun getOrPutString(key: String, value: String?, default: String): String {
        if (value != null) AppConfig.writeStringData(key, value, false)
        return AppConfig.readStringData(key, default)
    }

    fun isCurrentLocaleAllowed(context: Context): Boolean =
        LocaleManager.isSupportedCode(LocaleManager.getSystemLocale().toLanguageCode())

    // ---- goals ----------------------------------------------------------------------------

    fun loadSettings(): Int = AppConfig.readIntData("key_goal", DEFAULT_GOAL)

    /** The user's age, as the age wheel (app.slider.ListPicker) starts on it. */
    fun getGoal(): Int = UserPrefs.getUserAge()

    /** The ages the age wheel offers (the guide's age page offers the same). */
    fun getDefaultList(): List<Int> = (10..100).toList()

    /** The step goals the goal picker offers. */
    fun getStepGoalList(): List<Int> = (1000..50000 step 500).toList()

    /** Stores the step goal for the screens and for the counting service. */
    fun saveStepGoal(context: Context, goal: Int) {
        AppConfig.writeIntData("key_goal", goal, true)
        StepConfig.goal = goal
        sendStatusUpdate(context)
        refreshWidgets(context)
    }

    fun saveGoal(context: Context, goal: Int) = saveStepGoal(context, goal)

    fun applyStepGoal(context: Context, goal: Int) = saveStepGoal(context, goal)

    fun selectStepGoal(context: Context, goal: Int) = saveStepGoal(context, goal)

    fun scheduleNotify(context: Context, goal: Int) = saveStepGoal(context, goal)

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
        refreshWidgets(context)
    }

    /** The distance goal in km. */
    fun refreshStepConfig(context: Context, value: Float, notify: Boolean) {
        AppConfig.writeFloatData("key_distance_km_goal", value, true)
        StepConfig.distanceKmGoal = value
        if (notify) sendStatusUpdate(context)
    }

    /** The distance goal in miles. */
    fun refreshCalorieConfig(context: Context, value: Float, notify: Boolean) {
        AppConfig.writeFloatData("key_distance_mile_goal", value, true)
        StepConfig.distanceMileGoal = value
        if (notify) sendStatusUpdate(context)
    }

    /** The active-time goal in minutes. */
    fun applyMinutes(context: Context, minutes: Int) {
        AppConfig.writeIntData("key_time_goal", minutes, true)
        StepConfig.timeGoal = minutes
        sendStatusUpdate(context)
    }

    private var toneGenerator: ToneGenerator? = null

    /** The calorie goal; the choice is confirmed with a short tone. */
    fun playCountSound(context: Context, count: Int) {
        AppConfig.writeIntData("key_calorie_goal", count, true)
        StepConfig.calorieGoal = count
        sendStatusUpdate(context)
        try {
            val tone = toneGenerator ?: ToneGenerator(AudioManager.STREAM_NOTIFICATION, 60).also { toneGenerator = it }
            tone.startTone(ToneGenerator.TONE_PROP_ACK, 150)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /** The counting sensitivity chosen in the picker. */
    fun emitStepCount(level: Int) {
        AppConfig.writeIntData("key_sensitivity_new", level, true)
        StepConfig.sensitivity = level
        sendStatusUpdate(AppContext.appContext)
    }

    /** Sends the goals and the profile again to the counting service. */
    fun loadStepData(context: Context) {
        sendStatusUpdate(context)
        refreshWidgets(context)
    }

    fun refresh(context: Context) = loadStepData(context)

    // ---- profile --------------------------------------------------------------------------

    fun fetchCalorieFactor(): Float = StepConfig.stepStride

    @JvmStatic
    fun getStepLength(): Float = StepConfig.stepStride

    fun computeCalorieValue(): Float = StepConfig.weight

    @JvmStatic
    fun getHeightInCm(): Float = StepConfig.weight

    fun calculateHeight(): Float = HealthStoreHelper.getFloat("last_input_height", 0f)

    fun fetchGender(): Int = UserPrefs.getUserGender()

    fun getSteps(): Int = UserPrefs.getUserGender()

    fun fetchGoal(): Int = UserPrefs.getUserAge()

    fun fetchHeightUnit(): Int = UserPrefs.heightUnit

    @JvmStatic
    fun getTodaySteps(): Int = UserPrefs.heightUnit

    fun getSensorResult(): Int = UserPrefs.weightUnit

    @JvmStatic
    fun getStepGoal(): Int = UserPrefs.weightUnit

    fun storeSettingValue(gender: Int) = UserPrefs.setUserGender(gender)

    fun setStepTarget(gender: Int) = UserPrefs.setUserGender(gender)

    fun setThreshold(age: Int) = UserPrefs.setUserAge(age)

    /** The weight (in [weightUnit]) for the calories, sent on to the counting service. */
    suspend fun refreshSettings(context: Context, weight: Float, weightUnit: Int) {
        StepConfig.weight = weight
        UserPrefs.saveLastInputWeight(weight)
        UserPrefs.setWeightUnit(weightUnit)
        sendStatusUpdate(context)
    }

    suspend fun startUpdate(context: Context, weight: Float, weightUnit: Int) = refreshSettings(context, weight, weightUnit)

    /** The height (in [heightUnit]) the step length follows. */
    suspend fun scheduleStepCheck(context: Context, height: Float, heightUnit: Int) {
        UserPrefs.saveLastInputHeight(height)
        UserPrefs.setHeightUnit(heightUnit)
        sendStatusUpdate(context)
    }

    // ---- service and widgets ---------------------------------------------------------------

    /** Sends the settings (StepConfig) to the counting service, which applies them at once. */
    fun sendStatusUpdate(context: Context) {
        val intent = StepConfig.toIntent()
        intent.action = "$PKG.BROADCAST_CONFIG"
        intent.setPackage(PKG)
        context.sendBroadcast(intent)
    }

    fun refreshWidgets(context: Context) {
        WidgetManager.getInstance().refresh(context)
    }

    /** Whether the counting service (CounterStepService, process ":main") runs. */
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager ?: return false
        return am.getRunningServices(Int.MAX_VALUE).any {
            it.service.className == "$PKG.service.CounterStepService"
        }
    }

    /** Steps entered by hand reach a running service by broadcast; otherwise they are stored directly. */
    fun shouldSyncByBroadcast(context: Context): Boolean = isServiceRunning(context)

    /** Counts the service's restarts of today and describes them for the log. */
    fun collectKillStatistics(context: Context?, restarted: Boolean): String {
        val today = DateUtils.todayKey()
        val stored = StepConfig.todayKillCount
        var count = if (stored / 1000 == today) (stored % 1000).toInt() else 0
        if (restarted) {
            count++
            StepConfig.todayKillCount = today * 1000 + count
        }
        return "service restarts today: $count"
    }

    fun nextSequenceNumber(): Long {
        val next = StepConfig.idleTryWakeCount + 1
        StepConfig.idleTryWakeCount = next
        return next
    }

    /** How long the "check alive" alarm waits (15 minutes). */
    fun getAliveCheckInterval(context: Context?): Long = 15 * 60 * 1000L

    /** How long the frequent "check alive" alarm waits (5 minutes). */
    fun getAliveCheckInterval2(context: Context?): Long = 5 * 60 * 1000L

    /** The hardware step counter counts while the CPU sleeps: it needs no wake lock. */
    fun isHardWakelockEnabled(context: Context?): Boolean = false

    /** The software counter reads the accelerometer: the CPU has to stay awake. */
    fun isSoftWakelockEnabled(context: Context?): Boolean = true

    fun isHardFreqCheckEnabled(context: Context?): Boolean = true

    fun isSoftFreqCheckEnabled(context: Context?): Boolean = true

    private fun hasStepCounter(context: Context?): Boolean {
        val sm = (context ?: AppContext.appContext).getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        return sm?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null
    }

    fun isSensorAvailable(): Boolean = hasStepCounter(null)

    fun isDeviceSupported(context: Context?): Boolean = hasStepCounter(context)

    /** The software counter may run only where no hardware step counter is. */
    fun isDeviceAllowed(context: Context?): Boolean = !hasStepCounter(context)

    fun hasActivityPermission(context: Context?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return true
        val ctx = context ?: return false
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED
    }

    // ---- permissions -----------------------------------------------------------------------

    /** Notifications are allowed (reminders can be posted). */
    fun isPedometerAvailable(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun hasNotificationPermission(context: Context): Boolean = isPedometerAvailable(context)

    /** Reminders may show in full screen over the lock screen (AppSettings' check). */
    fun areNotificationsEnabled(context: Context): Boolean = AppSettings.areNotificationsEnabled(context)

    fun hasLockScreenPermission(context: Context): Boolean = areNotificationsEnabled(context)

    fun pendingIntentFlags(): Int = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

    fun getPendingFlags(): Int = pendingIntentFlags()

    /** Whether [dayOfWeek] (Calendar.SUNDAY = 1 .. SATURDAY = 7; 8 is Sunday again) is on in [mask] (bit 0 = Sunday). */
    fun isDayEnabled(dayOfWeek: Int, mask: Long): Boolean {
        val day = (dayOfWeek - 1) % 7
        return (mask shr day) and 1L == 1L
    }

    // ---- screens ---------------------------------------------------------------------------

    fun formatSteps(steps: Int): String = NumberFormat.getIntegerInstance().format(steps)

    /** "09:00 - 10:00" (or 12-hour times), for two HHMM values. */
    fun formatTimeRange(context: Context, start: Int, end: Int): String {
        fun format(hhmm: Int): String {
            val c = Calendar.getInstance()
            c.set(Calendar.HOUR_OF_DAY, hhmm / 100)
            c.set(Calendar.MINUTE, hhmm % 100)
            return DateFormat.getTimeFormat(context).format(c.time)
        }
        return "${format(start)} - ${format(end)}"
    }

    fun startActivitySafely(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun launchActivity(context: Context, intent: Intent) = startActivitySafely(context, intent)

    @Suppress("DEPRECATION")
    @JvmStatic
    fun setTranslucentStatus(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    /** Debug screen: the hapticFeedback switch of AppSettings, which the debug screens show. */
    fun setHapticFeedback(context: Context, enabled: Boolean) {
        app.settings3.AppSettings.hapticFeedback = enabled
    }

    /** Debug screen: a picture of the current screen, saved in the app's files. */
    fun triggerScreenshot(activity: Activity) {
        val view = activity.window.decorView
        if (view.width <= 0 || view.height <= 0) return
        val bitmap = android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        try {
            java.io.File(activity.filesDir, "screenshot_${System.currentTimeMillis()}.png").outputStream().use {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
