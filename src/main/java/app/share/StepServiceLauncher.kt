/*
 * Builds the intents that start the step-counting service and open app activities, and decides
 * from stored settings whether a step count is near the goal, has reached it, or sets a new
 * record. Every service starter aims an Intent at NotificationStepService with
 * FLAG_INCLUDE_STOPPED_PACKAGES and discards any exception from startService. Several suspend
 * starters first call StepUtils.syncSteps and skip the start when it returns true. Every activity
 * intent passes through createExternalIntent, which sets a package and a fresh random action. The
 * goal and record checks read AppConfig flows through FlowAwaiter.awaitFirst, compare them with
 * DateUtils.todayKey, and write dates back to limit repeats within a day.
 */
package app.share

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import app.attrs.StringDecoder
import analytics.device.DeviceInfo
import app.events2.currentLocale
import app.flow2.FlowAwaiter
import app.random.RandomGenerator
import settings.AppConfig
import app.steps.DateUtils
import app.steps.DeviceChecks
import app.steps.ErrorReporter
import app.steps.StepUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.service.NotificationStepService
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIBpReminderActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIHrPullbackActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIHrReminderActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSITodayProgressActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.EmptyActivity

internal object StepServiceLauncher {

    /**
     * Decoded once, when the object is first initialized. Within this object, B, C and D serve as
     * service actions, S as the target package, and M through Z (except S) as intent extra keys.
     */
    @JvmField val textConstB = StringDecoder.decode("qHnIG7.B9aBBedQGQ.PFTxZi.jtEZPjtFcfh", "DoYUz")
    @JvmField val textConstC = StringDecoder.decode("qHnIG7.B9aBBedQGQ.PFTxZi.uYjtbQidRZ", "pKMMz")
    @JvmField val textConstD = StringDecoder.decode("qHnIG7.B9aBBedQGQ.PFTxZi.uHZFaczzQg", "ndaPz")
    @JvmField val textConstE = StringDecoder.decode("qHnIG7.B9aBBedQGQ.PFTxZi.uYtFUhg", "ASxEz")
    @JvmField val textConstF = StringDecoder.decode("qHnIG7.B9aBBedQGQ.PFTxZi.djwiGQ.PEFRkB", "WJlEz")
    @JvmField val textConstG = StringDecoder.decode("qHnIG7.B9aBBedQGQ.PFTxZi.RWyEu", "CxyPz")
    @JvmField val textConstH = StringDecoder.decode("qHnIG7.B9aBBedQGQ.FaegcYtkw.yMRe1Z", "vBqtz")
    @JvmField val textConstI = StringDecoder.decode("qHnIG7.B9aBBedQGQ.PFTxZi.znMFJw.jMf.PFTxZicc", "RlGoz")
    @JvmField val textConstJ = StringDecoder.decode("qHnIG7.B9aBBedQGQ.PFTxZi.qwYBiMkvg", "VJZQz")
    @JvmField val textConstK = StringDecoder.decode("qHnIG7.B9aBBedQGQ.PFTxZi.cUdR1G1tSPwQUlZ", "nvBoz")
    /**
     * Extra key under which buildSourceIntent stores the caller's source string.
     */
    @JvmField val sourceExtraKey = StringDecoder.decode("qHnIG7.B9aBBedQGQ.FaegcYtkw.ZdlSqAZNbnJw", "DUCjz")
    @JvmField val textConstM = StringDecoder.decode("9BvuuStyW", "TwccR")
    @JvmField val textConstN = StringDecoder.decode("mqV6iuuBwDc", "xsYTD")
    @JvmField val textConstO = StringDecoder.decode("AFgVsl2", "DFBMq")
    @JvmField val textConstP = StringDecoder.decode("FP8Hlf6O-", "JHgsk")
    @JvmField val textConstQ = StringDecoder.decode("yoZfPBfAP", "XLoud")
    /**
     * The openFrom value given to EmptyActivity by every intent built through buildSourceIntent,
     * including buildEventIntent.
     */
    @JvmField val defaultSource = StringDecoder.decode("%AlarmToday%", "ldUDH")
    @JvmField val textConstS = StringDecoder.decode("eI5w7Z1", "BTGsa")
    @JvmField val textConstT = StringDecoder.decode("_qo24Xk", "qejrC")
    @JvmField val textConstU = StringDecoder.decode("YwHTyYI", "SWqyB")
    @JvmField val textConstV = StringDecoder.decode("mRv2tlKZ", "djNxB")
    @JvmField val textConstW = StringDecoder.decode("0EDyOT6cDMFI", "AKdSx")
    @JvmField val textConstX = StringDecoder.decode(".HAahJw", "KtghU")
    @JvmField val textConstY = StringDecoder.decode("XlLj5Liab", "UIsXf")
    @JvmField val textConstZ = StringDecoder.decode("0Iks2kHSs", "QWMwQ")
    @JvmField val textConstUpperA = StringDecoder.decode("6Y61tHn1HgcSyHojpXg3P.eg9JmVZe", "pUhVv")
    @JvmField val textConstUpperB = StringDecoder.decode("|8oWc=)1o7", "fwOSn")
    @JvmField val textConstUpperC = StringDecoder.decode("wHF1yxeBOH4S", "gXsTb")
    @JvmField val textConstUpperD = StringDecoder.decode("9glMG4", "hdons")
    @JvmField val textConstUpperE = StringDecoder.decode("\$=\$9mQ(Rq", "5KNFT")
    @JvmField val textConstUpperF = StringDecoder.decode("oOBkCHeQUX.nEyVok", "cWKPv")
    @JvmField val textConstUpperG = StringDecoder.decode("JeVoDwl7ZBvb", "YRrfu")
    @JvmField val textConstUpperH = StringDecoder.decode("|`!R#YU2Yh", "SCOHc")
    @JvmField val textConstUpperI = StringDecoder.decode("H{9dVi8\$2!C\$S", "uKENo")
    @JvmField val textConstUpperJ = StringDecoder.decode("OAbc26qH(82v-eN", "gmYsp")
    @JvmField val textConstUpperK = StringDecoder.decode("28pgKq6h^j", "nKiyG")
    /**
     * Written only by startServiceWithData from SystemClock.elapsedRealtime, so it holds
     * milliseconds since boot, not wall-clock time. It stays 0 until the first such call and is a
     * plain unsynchronized var.
     */
    private var lastStartElapsed: Long = 0L

    val lastStartTime: Long get() = lastStartElapsed
    fun setLastStartTime(value: Long) { lastStartElapsed = value }

    /**
     * The checks short-circuit: later checks run only while earlier ones return false.
     */
    fun isAnyTrackingEnabled(): Boolean =
        DeviceChecks.isSpecialManufacturer() ||
        DeviceChecks.isBrandMatch() ||
        DeviceChecks.isBrandModelMatch()

    /**
     * The EmptyActivity openFrom extra is always defaultSource; the caller's source travels
     * separately under sourceExtraKey.
     */
    fun buildSourceIntent(context: Context, source: String): Intent =
        buildEmptyActivityIntent(context, defaultSource).apply {
            putExtra(sourceExtraKey, source)
        }

    // The forms the notification helpers call these intents by
    fun getLaunchIntent(context: Context, source: String): Intent = buildSourceIntent(context, source)

    fun createLaunchIntent(context: Context, source: String): Intent = buildSourceIntent(context, source)

    /**
     * The full-screen intent opens the heart-rate reminder activity, with the random action added
     * by createExternalIntent.
     */
    fun getFullScreenIntent(context: Context): Intent = buildHrReminderIntent(context)

    /** The daily save alarm: the counting service reports and stores today's steps at once. */
    fun handleSaveStepAlarm(context: Context) {
        // setPackage limits delivery to receivers inside that package.
        context.sendBroadcast(
            Intent("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_REQ_SERVICE_UPDATE")
                .setPackage("stepcounter.steptracker.pedometer.calorie")
        )
    }

    fun cancelNotification(context: Context) {
        val app: Context = context.getApplicationContext()
        // Cancels the notification with id 11; when no NotificationManager is returned, the call
        // does nothing.
        val manager = app.getSystemService(StringDecoder.decode("%EGHBZ%", "MYfry")) as NotificationManager?
        manager?.cancel(11)
    }

    /**
     * Any failure from startService is swallowed, including the IllegalStateException Android
     * throws for some background starts, so callers get no signal that the service did not start.
     */
    fun startStepService(context: Context) {
        val intent = Intent(context, NotificationStepService::class.java).apply {
            action = textConstB
            // Assigning flags replaces any flags already on the intent instead of adding to them.
            flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        }
        try {
            context.startService(intent)
        } catch (_: Exception) {

        }
    }

    @JvmStatic
    fun startServiceAction(context: Context, action: String) {
        // The only starter that checks DeviceInfo.isRestricted; when it is true, nothing is sent.
        if (DeviceInfo.isRestricted()) return
        val intent = Intent(context, NotificationStepService::class.java).apply {
            this.action = action
            flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        }
        try {
            context.startService(intent)
        } catch (_: Exception) {

        }
    }

    /**
     * The flag, false by default, travels under textConstM with action textConstC.
     */
    fun startServiceWithBoolExtra(context: Context, flag: Boolean = false) {
        val intent = Intent(context, NotificationStepService::class.java).apply {
            action = textConstC
            flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            putExtra(textConstM, flag)
        }
        try {
            context.startService(intent)
        } catch (_: Exception) {

        }
    }

    suspend fun startServiceIfNeeded(context: Context, flag: Boolean = false) {
        // A true result from syncSteps means no start is attempted; the service is started only
        // when that call returns false.
        if (StepUtils.syncSteps()) {
            return
        }
        val intent = Intent(context, NotificationStepService::class.java).apply {
            action = ""
            flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            putExtra("", flag)
        }
        try {
            context.startService(intent)
        } catch (_: Exception) {

        }
    }

    suspend fun startServiceWhenAllowedFlagged(context: Context, flag: Boolean = false) {
        // Same gate as startServiceIfNeeded: a true result from syncSteps skips the start.
        if (StepUtils.syncSteps()) {
            return
        }
        val intent = Intent(context, NotificationStepService::class.java).apply {
            action = ""
            flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            putExtra("", flag)
        }
        try {
            context.startService(intent)
        } catch (_: Exception) {

        }
    }

    suspend fun startServiceWhenAllowed(context: Context) {
        // Skips the start when syncSteps returns true; this variant adds no extra.
        if (StepUtils.syncSteps()) {
            return
        }
        val intent = Intent(context, NotificationStepService::class.java).apply {
            action = ""
            flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        }
        try {
            context.startService(intent)
        } catch (_: Exception) {

        }
    }

    suspend fun startServiceWithActionWhenAllowed(context: Context, action: String, flag: Boolean) {
        // The caller's action is used only when syncSteps returns false.
        if (StepUtils.syncSteps()) {
            return
        }
        val intent = Intent(context, NotificationStepService::class.java).apply {
            this.action = action
            flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            putExtra("", flag)
        }
        try {
            context.startService(intent)
        } catch (_: Exception) {

        }
    }

    /**
     * Sends the three values under textConstN, textConstO and textConstP with action textConstD.
     */
    fun startServiceWithValues(context: Context, steps: Int, count: Int, flag: Boolean) {
        val intent = Intent(context, NotificationStepService::class.java).apply {
            action = textConstD
            putExtra(textConstN, steps)
            putExtra(textConstO, count)
            putExtra(textConstP, flag)
            flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        }
        try {
            context.startService(intent)
        } catch (_: Exception) {

        }
    }

    /**
     * No action is set, so the service tells this intent apart only by its extras. A null flag
     * leaves textConstY out entirely rather than storing false.
     */
    fun startServiceWithData(
        context: Context?,
        steps: Int,
        distance: Double,
        flag: Boolean?,
        extraA: Long? = null,
        extraB: Long? = null
    ) {
        // A null context returns before the timestamp is recorded.
        context ?: return
        // Recorded before the start attempt, so it updates even when startService then throws.
        setLastStartTime(SystemClock.elapsedRealtime())
        val intent = Intent(context, NotificationStepService::class.java).apply {
            putExtra(textConstV, steps)
            putExtra(textConstX, distance)
            addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            if (flag != null) {
                putExtra(textConstY, flag)
            }
        }
        try {
            // extraB and extraA are only logged, concatenated in that order; extraA = 5 with
            // extraB = null logs "null5".
            ErrorReporter.getInstance().logMessage(context, "$extraB$extraA")
            context.startService(intent)
        } catch (e: Exception) {
            // Unlike the other starters, this one logs the failure as the exception's string form.
            ErrorReporter.getInstance().logMessage(context, "$e")
        }
    }

    /**
     * The event parameters ride under textConstZ on top of the source intent, whose source extra
     * here is defaultSource.
     */
    fun buildEventIntent(context: Context, eventParams: String): Intent {
        val intent = buildSourceIntent(context, defaultSource)
        return intent.apply {
            putExtra(textConstZ, eventParams)
        }
    }

    /**
     * The four full-screen builders differ only in the activity class; each adds
     * FLAG_ACTIVITY_NEW_TASK so it can start from a non-activity context.
     */
    fun buildTodayProgressIntent(context: Context): Intent =
        createExternalIntent(Intent(context, FSITodayProgressActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    fun buildHrReminderIntent(context: Context): Intent =
        createExternalIntent(Intent(context, FSIHrReminderActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    fun buildHrPullbackIntent(context: Context): Intent =
        createExternalIntent(Intent(context, FSIHrPullbackActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    fun buildBpReminderIntent(context: Context): Intent =
        createExternalIntent(Intent(context, FSIBpReminderActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    /**
     * openFrom is stored under textConstQ before the package and random action are applied.
     */
    fun buildEmptyActivityIntent(context: Context, openFrom: String): Intent {
        val intent = Intent(context, EmptyActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(textConstQ, openFrom)
        }
        return createExternalIntent(intent)
    }

    /**
     * Mutates and returns the same Intent. The new action from RandomGenerator.nextId makes two
     * such intents compare unequal under Intent.filterEquals unless the generator repeats a value.
     */
    private fun createExternalIntent(base: Intent): Intent {
        base.apply {
            `package` = textConstS
            action = RandomGenerator.nextId().toString()
        }
        return base
    }

    // Returns the steps left to the goal when within 15% of it, or null
    @JvmStatic
    suspend fun getNearlyGoalRemaining(context: Context, steps: Int): Int? {
        // The threshold is 15% of the goal, truncated. With a goal of 10000, the threshold is
        // 1500: 8500 steps returns 1500, 10000 returns 0, 8499 returns null, and 10001 returns
        // null.
        val goal = (FlowAwaiter.awaitFirst(AppConfig.stepGoalFlow)).toInt()
        val today = DateUtils.todayKey()
        val threshold = (goal * 0.15f).toInt()

        if (steps + threshold < goal || steps > goal) return null
        // Returns null once nearlyGoalCosted2 holds today's key. This method only records
        // nearlyGoalDate, never nearlyGoalCosted2, so repeated calls on the same day keep
        // returning the remainder until something else sets it.
        if (AppConfig.nearlyGoalCosted2 == today) return null

        if (AppConfig.nearlyGoalDate2 != today) {
            AppConfig.setNearlyGoalDate(today)
        }
        return goal - steps
    }

    // Returns the step goal when it has just been reached, otherwise -1
    @JvmStatic
    suspend fun checkGoalReached(context: Context, currentSteps: Int): Int {
        // lastStartDay and lastGapDay are day keys from SettingsCache, compared directly with
        // today's key.
        val stepGoal = (FlowAwaiter.awaitFirst(AppConfig.stepGoalFlow)).toInt()
        val previousDate = (FlowAwaiter.awaitFirst(AppConfig.goalDateFlow2)).toLong()
        val lastStartDay = SettingsCache.getCachedDelayMillis()
        val today = DateUtils.todayKey()

        if (currentSteps < stepGoal) return -1
        val lastGapDay = SettingsCache.getCachedIntervalMillis()
        // On a day already marked, the goal is returned again only when lastStartDay is today and
        // lastGapDay is not. That second return writes today into the interval cache, so it
        // happens once. Example: goal 8000 with 8200 steps and goalDate yesterday returns 8000 and
        // marks today; a later call that day with lastStartDay not today returns -1.
        if (previousDate == today && (today != lastStartDay || today == lastGapDay)) return -1
        if (previousDate != today) {
            AppConfig.goalDateFlow2.emit(today)
        }
        if (today == lastStartDay && today != lastGapDay) {
            SettingsCache.setIntervalMillis(today)
        }
        return stepGoal
    }

    /**
     * Runs on Dispatchers.IO. Despite its name, goal is the stored maximum record. The result is
     * true only when the count beats that record outside the first-use week, and only once per day
     * for the notification source.
     */
    suspend fun isNewRecordForNotification(context: Context, steps: Int): Boolean = withContext(Dispatchers.IO) {
        val today = DateUtils.todayKey()
        val goal = (FlowAwaiter.awaitFirst(AppConfig.maxRecordFlow)).toInt()
        var result = false

        var firstUse = (FlowAwaiter.awaitFirst(AppConfig.firstUseDateFlow2)).toLong()
        val dailyStart = (FlowAwaiter.awaitFirst(AppConfig.firstStepDateFlow2)).toLong()
        // An earlier positive first-step date replaces firstUse; zero and negative values are
        // ignored.
        if (dailyStart in 1..<firstUse) {
            firstUse = dailyStart
        }

        var sameWeek = false
        // A negative firstUse means first use was never stored. That branch stores today, applies
        // locale settings, starts tracking, and treats the day as the first week, so no record is
        // reported.
        if (firstUse >= 0L) {
            sameWeek = DateUtils.isSameWeek(context, firstUse, today)
        } else {
            AppConfig.firstUseDateFlow2.emit(today)
            val locale = currentLocale(context)
            StepUtils.applyLocaleSettings(context, locale.language, locale.country)
            StepUtils.startTracking(locale.country)
            sameWeek = true
        }

        // a record counts only from 6000 steps on
        var effectiveGoal = goal
        if (goal < 6000) {
            effectiveGoal = 6000
        }

        if (steps >= effectiveGoal) {
            if (!sameWeek) {
                val existingDate = (FlowAwaiter.awaitFirst(AppConfig.maxRecordDateFlow)).toLong()
                val latestDate = (FlowAwaiter.awaitFirst(AppConfig.maxRecordDateSourceNotificationFlow)).toLong()
                // Example: record 7500 already set today by this source, then 7800 steps: noChange
                // is true, no report, and the record becomes 7800. At exactly the record, edgeCase
                // passes only when another source wrote today's date but this one has not.
                val noChange = steps > effectiveGoal && (today == existingDate && existingDate == latestDate)
                val edgeCase = steps == effectiveGoal && (today != existingDate || existingDate == latestDate)
                if (!(noChange || edgeCase)) {
                    if (today != existingDate) {
                        AppConfig.maxRecordDateFlow.emit(today)
                    }
                    result = true
                    AppConfig.maxRecordDateSourceNotificationFlow.emit(today)
                }
            }
            // The record is updated whenever steps reach the effective threshold, even inside the
            // first week or when no report is made.
            AppConfig.maxRecordFlow.emit(steps)
        }
        result
    }

    /**
     * Same logic as isNewRecordForNotification, but it tracks its own source date in
     * maxRecordDateSourceRibbonFlow. Both share maxRecordDateFlow and maxRecordFlow, so each
     * source can report the same record once.
     */
    suspend fun isNewRecordForRibbon(context: Context, steps: Int, extra: Boolean = false): Boolean = withContext(Dispatchers.IO) {
        val today = DateUtils.todayKey()
        val goal = (FlowAwaiter.awaitFirst(AppConfig.maxRecordFlow)).toInt()
        var result = false

        var firstUse = (FlowAwaiter.awaitFirst(AppConfig.firstUseDateFlow2)).toLong()
        val dailyStart = (FlowAwaiter.awaitFirst(AppConfig.firstStepDateFlow2)).toLong()
        if (dailyStart in 1..<firstUse) {
            firstUse = dailyStart
        }

        var sameWeek = false
        if (firstUse >= 0L) {
            sameWeek = DateUtils.isSameWeek(context, firstUse, today)
        } else {
            AppConfig.firstUseDateFlow2.emit(today)
            val locale = currentLocale(context)
            StepUtils.applyLocaleSettings(context, locale.language, locale.country)
            StepUtils.startTracking(locale.country)
            sameWeek = true
        }

        // a record counts only from 6000 steps on
        var effectiveGoal = goal
        if (goal < 6000) {
            effectiveGoal = 6000
        }

        if (steps >= effectiveGoal) {
            if (!sameWeek) {
                val existingDate = (FlowAwaiter.awaitFirst(AppConfig.maxRecordDateFlow)).toLong()
                val latestDate = (FlowAwaiter.awaitFirst(AppConfig.maxRecordDateSourceRibbonFlow)).toLong()
                val noChange = steps > effectiveGoal && (today == existingDate && existingDate == latestDate)
                val edgeCase = steps == effectiveGoal && (today != existingDate || existingDate == latestDate)
                if (!(noChange || edgeCase)) {
                    if (today != existingDate) {
                        AppConfig.maxRecordDateFlow.emit(today)
                    }
                    result = true
                    AppConfig.maxRecordDateSourceRibbonFlow.emit(today)
                }
            }
            AppConfig.maxRecordFlow.emit(steps)
        }

        // With extra set and any positive count, today's dates and the record are overwritten
        // after the check. This can lower the stored record below 6000; the returned result is
        // unaffected.
        if (extra && steps > 0) {
            AppConfig.maxRecordDateFlow.emit(today)
            AppConfig.maxRecordDateSourceRibbonFlow.emit(today)
            AppConfig.maxRecordFlow.emit(steps)
        }

        result
    }
}
