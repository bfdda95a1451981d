/*
 * Keeps the in-memory list of daily step records, newest first, that screens and achievement code
 * read, and keeps it in step with the pedometer database and the live step counter. A full sync
 * through trySync reads every row from the step content provider on an IO coroutine, merges
 * today's live counts, and publishes the list into the shared cache. Live updates through
 * recordStep and refreshRecordForDate patch one record in a copied list instead. Both paths end in
 * recalculateRecords, which stores a running streak count in each record's averageSpeed, writes
 * totals and the current streak into StepUtils, then runs the smart step goal check and the save,
 * achievement and broadcast steps. The shared syncing flag makes live updates stand aside while a
 * full sync runs, and the per-instance mutex serialises trySync, refreshRecordForDate and
 * recordStep.
 */
package app.share

import achievement3.AchievementCore
import achievement3.ReachContent
import achievementprovider.AchievementBridgeProvider
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import app.achievement.AchievementProgress
import app.achievement2.DailyStepsFormatter
import app.attrs.StringDecoder
import app.events.WeeklyStepHelper
import app.feedback.FeedbackLogger
import app.flow2.FlowAwaiter
import app.goal.state.SmartStepGoalManager
import app.milestones.DailyStepGoal
import app.pedometer.StepRecordDao
import app.protocol.DaySteps
import settings.AppConfig
import app.settings2.PullSettings
import app.core3.AppContext
import app.state2.FrozenToolsUtils
import app.steps.DateUtils
import app.steps.StepStats
import app.steps.StepUtils
import achievement2.NotificationHelper
import calendar.CalendarDateUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.json.JSONArray
import stepcounter.steptracker.pedometer.calorie.backup.ManageAccountUtils
import stepcounter.steptracker.pedometer.calorie.database.PedometerStepProvider
import java.util.Calendar
import java.util.Collections
import kotlin.math.min

/**
 * Reached through the companion's getInstance. The record cache, the sync flag and the counters
 * live in the companion, so every instance shares them, while the mutex and todayRecord belong to
 * each instance.
 */
@Suppress("PropertyName")
class StepDataRepository {
    companion object {
        private var sharedInstance: StepDataRepository? = null
        /**
         * Shared record cache, newest first, and null until the first sync or getCachedRecords
         * call. Writers change its length or slot order only on a copy and then replace the
         * reference.
         */
        private var loadedRecords: ArrayList<DaySteps>? = null

        /**
         * Set from the moment a full sync starts until its IO job ends. While it is set,
         * startSyncIfNeeded starts nothing and recordTodayStep ignores live updates.
         */
        @Volatile
        private var syncing = false

        /**
         * Number of rows the last full sync dropped as empty, meaning no steps, no weight, no goal
         * and not today.
         */
        var lastStepCount = 0
            private set

        /**
         * Stays at 2000 ms until a sync takes longer than 2 s. It then becomes that sync's
         * duration plus 4000 ms.
         */
        var refreshIntervalMs = 2000L
            private set

        /**
         * Resetting syncing when the instance is created means a new instance starts with no sync
         * marked as running.
         */
        @Synchronized
        fun getInstance(): StepDataRepository =
            sharedInstance ?: StepDataRepository().also { sharedInstance = it; syncing = false }

        val instance: StepDataRepository
            @JvmName("instanceValue") get() = getInstance()

        /**
         * Installs an empty list when nothing is loaded, so callers never get null. That empty
         * list is also what launchSync's early-publish checks treat as nothing loaded.
         */
        @Synchronized
        fun getCachedRecords(): ArrayList<DaySteps> =
            loadedRecords ?: ArrayList<DaySteps>().also { loadedRecords = it }

        /** The loaded day records, newest first (empty until the first load). */
        val cachedRecords: ArrayList<DaySteps>
            @JvmName("cachedRecordsList") get() = getCachedRecords()

        // The forms the screens and the achievements read the loaded day records by
        fun all(): ArrayList<DaySteps> = getCachedRecords()

        fun getRecords(): ArrayList<DaySteps> = getCachedRecords()

        fun dayStepsList(): ArrayList<DaySteps> = getCachedRecords()

        /**
         * Persists and announces records after a recalculation. The list is expected newest first
         * and non-empty, because its last element is taken as the oldest date. A null context
         * makes the whole call a no-op.
         */
        private suspend fun notifyAchievementsAndBroadcast(
            context: Context?,
            records: MutableList<DaySteps>?,
            recalculateDateSteps: Boolean,
            maxSteps: Int
        ) {
            if (context == null) return

            if (records != null) {
                val queryRecordStartDate = StepUtils.queryStepDataFor(context)
                // Saving starts from the earlier of the oldest loaded date and
                // StepUtils.queryStepDataFor, so the save range covers both.
                var earliestDate = records[records.size - 1].date
                if (queryRecordStartDate < earliestDate) {
                    earliestDate = queryRecordStartDate
                }

                // Only a short-path call with a single record skips the save.
                if (recalculateDateSteps || records.size > 1) {
                    StepUtils.saveRecordsAsync(records,earliestDate)
                }
            }

            if (recalculateDateSteps) {
                val isServiceRunning =
                    StepUtils.isServiceRunning(context)
                if (isServiceRunning) {
                    context.sendBroadcast(Intent(StringDecoder.decode("","")).setPackage(StringDecoder.decode("","")))
                }
            }
            // Achievement levels are rechecked only after a full recalculation, when finalMaxSteps
            // covers every loaded past day.
            if (recalculateDateSteps) {
                updateConfigAchievements(context, maxSteps)
            }
        }

        /**
         * Puts newer dates first by subtracting the Long dates and narrowing the result to Int.
         * updateRecordAndSync uses it with Collections.binarySearch, which needs the list sorted
         * in this same order.
         */
        class RecordDateComparator : Comparator<DaySteps> {
            override fun compare(first: DaySteps, second: DaySteps): Int {
                return compareRecords(first, second)
            }
            fun compareRecords(first: DaySteps, second: DaySteps): Int {
                val diff = (second.date - first.date)
                return diff.toInt()
            }
        }

        /**
         * Gives the same newest-first order as RecordDateComparator, but compareValues compares
         * the Longs directly instead of subtracting them.
         */
        class RecordDateDescComparator : Comparator<DaySteps> {
            override fun compare(first: DaySteps, second: DaySteps): Int {
                return compareValues(second.date, first.date)
            }
        }

        /**
         * Collects the run of consecutive goal-met days ending at endDate, newest first. A day
         * joins when it is today and the live counter reaches the configured goal. A past day
         * joins when it is exactly one day before the last kept date, or is endDate itself, and
         * its steps reach its own goal. A frozen day bridges the gap without joining; any other
         * miss or gap stops the walk. Example: today met, yesterday met, two days ago frozen,
         * three days ago met, four days ago missed gives today, yesterday and three days ago.
         */
        suspend fun loadStepRecords(
            endDate: Long = DateUtils.todayKey(),
            includeDbRecord: Boolean = false
        ): ArrayList<DaySteps> {
            val result = ArrayList<DaySteps>()
            try {
                val currentDay = DateUtils.todayKey()
                // expectedDay is yesterday's key, not today's. With includeDbRecord, the database
                // copy of yesterday fills a missing cache entry, or replaces a cached one that had
                // not reached its goal when the database copy has.
                val cal = CalendarDateUtils.minusDays(System.currentTimeMillis(), 1)
                val expectedDay = DateUtils.toDateKeyFromMillis(cal)
                var lastDate = endDate
                val tempList = getCachedRecords().toMutableList()
                if (includeDbRecord) {
                    val cachedToday = tempList.find { it.date == expectedDay }
                    val dbToday = StepRecordDao.getStepByDate(AppContext.appContext, expectedDay)
                    if (cachedToday == null) {
                        if (dbToday != null) tempList.add(dbToday)
                    } else if (!cachedToday.isStepGoalReached && dbToday != null && dbToday.isStepGoalReached) {
                        tempList.remove(cachedToday)
                        tempList.add(dbToday)
                    }
                }
                val filtered = tempList.filter { it.date <= endDate }
                for (day in filtered.sortedWith(RecordDateDescComparator())) {
                    val date = day.date
                    // Days without a positive goal are skipped without moving lastDate, so the
                    // next day is measured against the day before the skipped one.
                    if (day.stepGoal > 0) {
                        // Today is judged on the live counter rather than the stored record. It
                        // moves lastDate even when it misses, so yesterday can still start the
                        // run.
                        if (date == currentDay) {
                            val today = StepUtils.counter
                            val goalCount = StepUtils.loadSettings()
                            if (today >= goalCount) result.add(day)
                            lastDate = date
                            continue
                        }
                        // Because lastDate starts at endDate, the first older record joins if it
                        // is one day before endDate.
                        val diff = DateUtils.daysBetweenCalendars(date, lastDate)
                        if (diff == 1 || date == endDate) {
                            val isGoalMet = day.steps >= day.stepGoal
                            val isFrozen = day.frozen == 1
                            if (isGoalMet) {
                                result.add(day)
                                lastDate = date
                            } else if (isFrozen) {
                                lastDate = date
                            } else {
                                break
                            }
                        } else {
                            break
                        }
                    }
                }
                return result
            } catch (x: Exception) {
                return result
            }
        }

        /**
         * Promotes the daily-steps achievement after history changes. It scans down from the top
         * DailyStepGoal level to find the highest one whose goal is at most finalMaxSteps. If that
         * level is above the one already held, it is marked reached, the service is started with
         * it, and every lower level is marked reached with a timestamp one millisecond in the
         * past. The bridge refresh and the local broadcast run in every case, including when
         * finalMaxSteps is zero.
         */
        private suspend fun updateConfigAchievements(context: Context, finalMaxSteps: Int) {
            if (AchievementCore.debug) {
                AchievementCore.logError("updateConfig: after edit history data, check new Achievement，if is reached，mark notification showed, and show achievement power page, finalMaxSteps=$finalMaxSteps")
            }
            if (finalMaxSteps > 0) {
                val core = ReachContent.getInstanceAt(context, 1)
                if (core is DailyStepsFormatter) {
                    val nextLevelValue = core.getNextValue()
                    if (AchievementCore.debug) {
                        AchievementCore.logError("updateConfig: after edit history data, nextLevelValue=$nextLevelValue")
                    }
                    // Nothing is promoted unless the next level's value is non-negative and no
                    // more than the best day.
                    if (nextLevelValue in 0..finalMaxSteps) {
                        val levels = DailyStepGoal.entries
                        var newIndex = levels.size - 1
                        // If the goals were 5000, 10000 and 20000 and finalMaxSteps were 12000,
                        // the scan would stop at index 1. Below the first goal it ends at -1 and
                        // nothing is marked.
                        while (newIndex >= 0 && finalMaxSteps < levels[newIndex].goal) {
                            newIndex--
                        }
                        if (AchievementCore.debug) {
                            AchievementCore.logError("updateConfig: after edit history data, idx=$newIndex, ${core.index}")
                        }
                        if (newIndex >= 0 && newIndex > core.index) {
                            val dbSynced = System.currentTimeMillis() - 1
                            val label = StringDecoder.decode("","")
                            core.markLevelReached(label, newIndex)
                            StepServiceLauncher.startServiceWithValues(
                                context,
                                1,
                                newIndex,
                                false
                            )
                            // Levels are filled from just below the new one down to 0.
                            for (i in newIndex - 1 downTo 0) {
                                (core as AchievementProgress).markPreviousReached(i, dbSynced)
                            }
                        }
                    }
                }
            }
            if (AchievementCore.debug) {
                val logTag = StringDecoder.decode("","")
                val logMessage = StringDecoder.decode("","")
                Log.e(logTag, logMessage)
            }
            AchievementBridgeProvider.get().refresh(context)
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                Intent(StringDecoder.decode("","")).setPackage(
                    StringDecoder.decode("","")
                )
            )
        }
    }

    /**
     * Serialises trySync, refreshRecordForDate and recordStep on this instance. recordTodayStep is
     * also public but takes no lock itself.
     */
    private val mutex = Mutex()
    /**
     * Live record for today, reused across updates and replaced only when the day key changes.
     * updateRecordAndSync recognises it by identity.
     */
    private var todayRecord: DaySteps? = null

    /**
     * Runs the smart step goal. When a new day follows a day on which the goal was reached, the
     * goal rises by 500, capped at the final goal, and the stored reached date is cleared. If the
     * current goal is already at or above the final goal, the reset signal is emitted and the
     * method stops after reporting. Otherwise the reached date is stored as today's key once
     * today's steps reach the goal, and cleared when they fall short. Example: goal 6000, final
     * 7000, reached yesterday: the goal becomes 6500, and 6600 steps today reports a stage goal
     * and stores today.
     */
    private suspend fun checkSmartStepGoalAndUpdate(context: Context) {
        if (ManageAccountUtils.deleteInProgress) {
            if (StepUtils.isLoggingEnabled()) Log.e("GlobalData", "GlobalData checkSmartStepGoalAndUpdate isDeleteData = true ")
            return
        }

        if (!SmartStepGoalManager.checkUpgradeEligibility()) {
            if (StepUtils.isLoggingEnabled()) Log.e("GlobalData", "GlobalData checkSmartStepGoalAndUpdate isSmartGoalEnabled == false ")
            return
        }

        if (!SmartStepGoalManager.checkSubscriptionStatus()) {
            if (StepUtils.isLoggingEnabled()) Log.e("GlobalData", "GlobalData checkSmartStepGoalAndUpdate remoteSmartStepGoalIsOpen == false ")
            return
        }

        val smartStepGoalTriggerDay = DateUtils.todayKey()
        val todaySteps = StepUtils.counter
        val currentStepGoal = StepUtils.loadSettings()
        // Both values are read once from their flows. A lastSmartStepGoalReachedDate of 0 means no
        // reached day is recorded.
        val finalStepGoal: Int = FlowAwaiter.awaitFirst(PullSettings.instance.pullTimeoutMs)
        val lastSmartStepGoalReachedDate: Long = FlowAwaiter.awaitFirst(PullSettings.instance.pullNextRunMs)

        var enableSmartGoal = true
        var newGoal = currentStepGoal
        // There is no raise on the day of the reach itself, or when nothing has been reached.
        if (smartStepGoalTriggerDay == lastSmartStepGoalReachedDate || lastSmartStepGoalReachedDate == 0L) {
            if (StepUtils.isLoggingEnabled()) Log.i("GlobalData", "GlobalData checkSmartStepGoalAndUpdate no date change. nowDate: $smartStepGoalTriggerDay ,lastReachedDate: $lastSmartStepGoalReachedDate ")
        } else {
            if (StepUtils.isLoggingEnabled()) Log.i("GlobalData", "GlobalData checkSmartStepGoalAndUpdate date changed nowDate: $smartStepGoalTriggerDay ,lastReachedDate: $lastSmartStepGoalReachedDate ")
            if (currentStepGoal < finalStepGoal) {
                newGoal = min(currentStepGoal + 500, finalStepGoal)
                if (newGoal != currentStepGoal) {
                    FeedbackLogger.log("smartGoal: oldGoal=$currentStepGoal,newGoal=$newGoal,lastReachedDate=$lastSmartStepGoalReachedDate,nowDate=$smartStepGoalTriggerDay")
                    StepUtils.scheduleNotify(context, newGoal)
                }
                // Clearing the reached date means the next raise needs the new goal to be reached
                // first.
                PullSettings.instance.pullNextRunMs.emit(0L)
                if (StepUtils.isLoggingEnabled()) Log.d("GlobalData", "GlobalData checkSmartStepGoalAndUpdate currentGoal changed to $newGoal from $currentStepGoal, and reset lastSmartStepGoalReachedDate == 0")
            } else {
                SmartStepGoalManager.emitResetSignal()
                enableSmartGoal = false
                if (StepUtils.isLoggingEnabled()) Log.d("GlobalData", "GlobalData checkSmartStepGoalAndUpdate reached final goal, auto close switch. currentGoal: $currentStepGoal, finalStepGoal: $finalStepGoal")
            }
        }

        if (todaySteps >= newGoal) {
            // A goal at or above the final goal counts as the final stage.
            if(newGoal >= finalStepGoal) {
                SmartStepGoalManager.reportFinalGoalAchieved(context, smartStepGoalTriggerDay)
            } else {
                SmartStepGoalManager.reportStageGoalAchieved(context, smartStepGoalTriggerDay)
            }
        }

        // Stops here once the feature has been switched off above.
        if (!enableSmartGoal) return

        if (todaySteps < newGoal) {
            if (lastSmartStepGoalReachedDate != 0L) {
                if (StepUtils.isLoggingEnabled()) Log.d("GlobalData", "GlobalData checkSmartStepGoalAndUpdate reset lastSmartStepGoalReachedDate: 0")
                PullSettings.instance.pullNextRunMs.emit(0)
            }
            return
        }
        // Storing the date only once per day keeps the log and the emit from repeating on every
        // update.
        if (lastSmartStepGoalReachedDate == smartStepGoalTriggerDay) return

        if (StepUtils.isLoggingEnabled()) Log.d("GlobalData", "GlobalData checkSmartStepGoalAndUpdate mark lastSmartStepGoalReachedDate: $smartStepGoalTriggerDay")

        FeedbackLogger.log("smartGoal: reached next goal,lastReachedDate=$lastSmartStepGoalReachedDate,nowDate=$smartStepGoalTriggerDay")
        PullSettings.instance.pullNextRunMs.emit(smartStepGoalTriggerDay)
    }

    /**
     * Returns false when a sync is already running. Otherwise it marks syncing, and because
     * launchSync waits for its coroutine, it only returns after the whole sync has finished.
     */
    private suspend fun startSyncIfNeeded(context: Context, handler: Handler?): Boolean {
        val appContext = context.applicationContext
        var started = true
        if (syncing) {
            started = false
        } else {
            syncing = true
            launchSync(appContext, handler)
        }
        return started
    }

    /**
     * Rebuilds the whole record list from the step content provider on Dispatchers.IO and waits
     * for it inside coroutineScope. Rows come newest first. The first row dated today or earlier
     * receives the live counter values, and empty past rows are dropped. Once the scan passes the
     * last month or the last year, the partial list is published early, but only if nothing was
     * loaded before. Afterwards today's missing goal is filled, the list is fully recalculated,
     * published and announced, and syncing is cleared even after a failure.
     */
    private suspend fun launchSync(context: Context, handler: Handler?) {
        coroutineScope {
            launch(Dispatchers.IO) {
                FrozenToolsUtils.checkYesterdayNeedFrozenOut(
                    context,
                    StringDecoder.decode("","")
                )
                try {
                    val startTime = SystemClock.elapsedRealtime()
                    val recordList = ArrayList<DaySteps>()
                    val todayDate = DateUtils.todayKey()
                    StepUtils.refreshStatus(context, false)
                    // If the current month is M, monthStart is day 1 of M−1 and yearStart is day 1
                    // of M−12. These are the two points at which a partial list may be published
                    // early.
                    val c = Calendar.getInstance()
                    c.add(Calendar.MONTH, -1)
                    c.set(Calendar.DAY_OF_MONTH, 1)
                    val monthStart = DateUtils.toDateKey(c)
                    c.add(Calendar.MONTH, -11)
                    val yearStart = DateUtils.toDateKey(c)
                    // The live values are read once, so every record built here gets the same
                    // snapshot.
                    val stepCounter = StepUtils.counter
                    val stepCount = StepUtils.stepCount
                    val caloriesV1 = StepUtils.caloriesV1
                    val caloriesV2 = StepUtils.caloriesV2
                    val distance = StepStats.getInstance().stepsToDistance(stepCounter)
                    var needUpdate = true
                    var needUpdateMonth = true
                    var needUpdateYear = true
                    var noStepCount = 0
                    var cursor: Cursor? = null
                    try {
                        cursor = context.contentResolver.query(
                            PedometerStepProvider.CONTENT_URI,
                            null,
                            null,
                            null,
                            StringDecoder.decode("","").ifEmpty { "${StepRecordDao.COLUMN_DATE} DESC" }
                        )
                        if (cursor != null) {
                            recordList.ensureCapacity(cursor.getCount())
                            if (cursor.moveToFirst()) {
                                val columnSteps = cursor.getColumnIndex(StringDecoder.decode("","").ifEmpty { StepRecordDao.COLUMN_ID })
                                val columnDate = cursor.getColumnIndex(StringDecoder.decode("","").ifEmpty { StepRecordDao.COLUMN_DATE })
                                val columnHours = cursor.getColumnIndex(StringDecoder.decode("","").ifEmpty { StepRecordDao.COLUMN_INFO })
                                val columnCalories = cursor.getColumnIndex(StringDecoder.decode("","").ifEmpty { StepRecordDao.COLUMN_GOAL })
                                do {
                                    val steps = cursor.getInt(columnSteps)
                                    val date = cursor.getLong(columnDate)
                                    val hoursJson = cursor.getString(columnHours)
                                    val stepGoal = StepRecordDao.parseIntOrZero(cursor.getString(columnCalories))
                                    val hours = if (hoursJson != null && hoursJson != "" && hoursJson != StringDecoder.decode("","")) JSONArray(
                                        hoursJson
                                    ) else null
                                    val record = DaySteps(steps.toLong(), date, hours)
                                    record.frozen = StepRecordDao.parseIntOrZero(cursor.getString(cursor.getColumnIndex(StepRecordDao.COLUMN_FROZEN)))
                                    // The column goal is applied only when the new record has no
                                    // positive goal.
                                    if (record.stepGoal <= 0) {
                                        record.setStepGoal(stepGoal, false)
                                    }
                                    val dateInt = date
                                    // Runs once, on the first row dated today or earlier. A today
                                    // row takes the live values. An older first row means today
                                    // has no row yet, so a live record is added ahead of it when
                                    // the counter is above zero.
                                    if (dateInt <= todayDate && needUpdate) {
                                        if (dateInt == todayDate) {
                                            record.setSteps(stepCounter)
                                            record.setSeconds(stepCount)
                                            record.setCalories(caloriesV1)
                                            record.setStepLength(caloriesV2)
                                            record.setDistance(distance)
                                            record.recordCurrentHour()
                                        } else if (stepCounter > 0) {
                                            val latestRecord = DaySteps(System.currentTimeMillis()).apply {
                                                setSteps(stepCounter)
                                                setSeconds(stepCount)
                                                setCalories(caloriesV1)
                                                setStepLength(caloriesV2)
                                                setDistance(distance)
                                            }
                                            recordList.add(latestRecord)
                                        }
                                        needUpdate = false
                                    }
                                    // Past rows with no steps, no weight and no goal are only
                                    // counted; today's row is always kept.
                                    if (record.steps == 0 && record.weight == 0.0f && record.date != todayDate && record.stepGoal == 0) {
                                        noStepCount++
                                    } else {
                                        recordList.add(record)
                                    }
                                    // Early publishing lets readers see recent records before the
                                    // long scan ends. It copies recordList, never replaces a
                                    // non-empty cache, and only the month point sends message
                                    // 1000.
                                    if (record.date < monthStart && needUpdateMonth) {
                                        val cached = loadedRecords
                                        if (cached == null || cached.isEmpty()) {
                                            loadedRecords = ArrayList(recordList)
                                            handler?.sendEmptyMessage(1000)
                                        }
                                        needUpdateMonth = false
                                    }
                                    if (record.date <= yearStart && needUpdateYear) {
                                        val cached = loadedRecords
                                        if (cached == null || cached.isEmpty()) {
                                            loadedRecords = ArrayList(recordList)
                                        }
                                        needUpdateYear = false
                                    }
                                } while (cursor.moveToNext())
                                // Updated only when the cursor had at least one row.
                                lastStepCount = noStepCount
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        cursor?.close()
                    }
                    var emptyRecord: DaySteps? = null
                    // With no rows at all, the list still gets one record built from the live
                    // values, so recalculateRecords and the save step receive at least one record.
                    if (recordList.size == 0) {
                        emptyRecord = DaySteps(System.currentTimeMillis()).apply {
                            setSteps(stepCounter)
                            setSeconds(stepCount)
                            setCalories(caloriesV1)
                            setStepLength(caloriesV2)
                            setDistance(distance)
                        }
                        recordList.add(emptyRecord)
                    }
                    val updatedRecordList = ArrayList<DaySteps>(recordList.size)
                    for (record in recordList) {
                        // Today's record without a goal takes the configured goal and its update
                        // time from the AppConfig flows.
                        if (record.date == todayDate && record.stepGoal == 0) {
                            record.setStepGoal(
                                FlowAwaiter.awaitFirst(AppConfig.instance.stepGoalFlow),
                                FlowAwaiter.awaitFirst(AppConfig.instance.stepGoalUpdateTimeFlow2)
                            )
                        }
                        updatedRecordList.add(record)
                    }
                    val finalRecordList = ArrayList<DaySteps>(updatedRecordList)
                    // Full recalculation runs before publishing, so readers see streak counts and
                    // default goals already filled in.
                    recalculateRecords(context, finalRecordList, todayDate, true, false)
                    loadedRecords = finalRecordList
                    handler?.sendEmptyMessage(1000)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(StringDecoder.decode("","")))
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(StringDecoder.decode("","")))
                    val duration = SystemClock.elapsedRealtime() - startTime
                    // Example: a 3000 ms sync sets the interval to 7000 ms. The value is never
                    // lowered here.
                    if (duration > 2000) refreshIntervalMs = duration + 4000
                } catch (th: Throwable) {
                    if (StepUtils.isLoggingEnabled()) Log.e(
                        StringDecoder.decode("",""),
                        StringDecoder.decode("",""),
                        th
                    )
                }
                // Cleared after the catch, so a failing sync still lets later syncs and live
                // updates run.
                syncing = false
            }
        }
    }

    /**
     * Walks the records oldest to newest, starting from the end of the newest-first list. It fills
     * default goals for past days and keeps a running count of consecutive goal-met days in each
     * record's averageSpeed. A full pass runs when asked for, or when the day has changed since
     * StepUtils.lastStepTime and there is more than one record. Otherwise only records dated
     * currentDate or later are walked, seeded with the newest earlier record's stored count. Only
     * the full pass writes totals and the current streak into StepUtils.
     */
    private suspend fun recalculateRecords(
        context: Context,
        records: ArrayList<DaySteps>,
        currentDate: Long,
        recalculate: Boolean,
        notifyIfUnchanged: Boolean
    ) {
        var entry: DaySteps
        var entryDate: Long
        val size = records.size

        var needRecalculate = recalculate || (currentDate != StepUtils.lastStepTime && size > 1)
        var finalMaxSteps = 0
        var i: Int
        var prev: DaySteps? = null
        var prevGoalReached = 0
        if (needRecalculate) {
            i = size - 1
        } else {
            i = size - 1
            // Finds the newest record before currentDate. It becomes prev, its stored count seeds
            // the streak, and the walk starts just above it.
            for (idx in 0..<size) {
                entry = records[idx]
                entryDate = entry.date
                if (entryDate < currentDate) {
                    i = idx - 1
                    prevGoalReached = entry.averageSpeed.toInt()
                    prev = entry
                    break
                }
            }

        }
        var totalWalkingCount = 0
        var totalDistance = 0.0
        var totalCalories = 0.0
        var todaySecond = 0
        var goalReachedDays = 0
        var longestStreak = 0
        while (-1 < i) {
            val record = records[i]
            if (record.date != currentDate) {
                // Past days missing a goal get 300, 30, 3.0 and 1.0, each with time 0.
                if (record.calorieGoal == 0) {
                    record.setCalorieGoal(300, 0L)
                }
                if (record.timeGoal == 0) {
                    record.setTimeGoal(30, 0L)
                }
                if (record.kmGoal == 0.0f) {
                    record.setKmGoal(3.0f, 0L)
                }
                if (record.mileGoal == 0.0f) {
                    record.setMileGoal(1.0f, 0L)
                }
                // Only the full pass sums steps, distance, calories and seconds and counts days
                // with any steps. The currentDate record is left out of these totals.
                if (needRecalculate) {
                    val stepSplit = record.steps
                    finalMaxSteps = finalMaxSteps.coerceAtLeast(stepSplit)
                    totalWalkingCount += stepSplit
                    totalDistance += record.distance
                    totalCalories += record.calories
                    todaySecond = record.seconds + todaySecond
                    if (stepSplit > 0) goalReachedDays = goalReachedDays + 1
                }
            }
            // A gap of anything other than one day between neighbours restarts the count.
            if (prev != null && DateUtils.daysBetweenCalendars(prev.date, record.date) != 1) {
                prevGoalReached = 0
                prev = null
            }
            // A goal of 0 counts as met. Example, oldest first: met, met, frozen, met gives counts
            // 1, 2, 2, 3. Each met day adds 0.5 to a non-zero predecessor, giving 1.5, 2, 2.5, 3;
            // toInt drops the half when the count is read.
            if (record.steps >= record.stepGoal) {
                prevGoalReached = prevGoalReached + 1
                record.averageSpeed = prevGoalReached.toFloat()
                if (prev != null && prev.averageSpeed != 0.0f) {
                    prev.averageSpeed = prev.averageSpeed.toInt() + 0.5f
                }
                if (record.date != currentDate && longestStreak < prevGoalReached) {
                    longestStreak = prevGoalReached
                }
                finalMaxSteps = finalMaxSteps.coerceAtLeast(record.steps)
            } else if (record.date != currentDate && record.frozen == 1) {
                record.averageSpeed = prevGoalReached.toFloat()
            } else {
                prevGoalReached = 0
            }
            i--
            prev = record
        }
        // The smart goal check runs on both the short and the full path.
        checkSmartStepGoalAndUpdate(context)
        // The short path stops here and notifies only when the caller asks, which
        // updateRecordAndSync does when it loaded from the database.
        if (!needRecalculate) {
            if (notifyIfUnchanged) notifyAchievementsAndBroadcast(context.applicationContext, records, false, finalMaxSteps)
            return
        }
        StepUtils.alarmHour = totalWalkingCount
        StepUtils.distanceMeters = totalCalories
        StepUtils.distance = totalDistance
        StepUtils.counterState = todaySecond
        // Storing currentDate in lastStepTime makes later calls on the same day take the short
        // path unless they are forced.
        StepUtils.lastStepTime = currentDate
        StepUtils.activeDays = goalReachedDays
        notifyAchievementsAndBroadcast(context.applicationContext, records, true, finalMaxSteps)
        var updated = false
        // Scans newest first. Today's entry sets todayGoalReached. The first earlier entry sets
        // currentStreak: its stored count if it is exactly one day before or frozen, otherwise 0.
        for (idx in 0..<size) {
            entry = records[idx]
            entryDate = entry.date
            if (entryDate == currentDate) {
                StepUtils.todayGoalReached = if (entry.stepGoal > 0 && entry.steps >= entry.stepGoal) 1 else 0
                updated = true
            }
            if (entryDate >= currentDate) {
                StepUtils.currentStreak = 0
                continue
            } else {
                val goalCount: Int
                goalCount = if (DateUtils.daysBetweenCalendars(entryDate, currentDate) == 1) {
                    entry.averageSpeed.toInt()
                } else if (entry.date == currentDate || entry.frozen != 1) {
                    0
                } else {
                    entry.averageSpeed.toInt()
                }
                StepUtils.currentStreak = goalCount
                break
            }
        }
        if (!updated) {
            StepUtils.todayGoalReached = 0
        }
        StepUtils.setLastUpdateTime(currentDate)
        NotificationHelper.sendPendingBroadcast(context)
        WeeklyStepHelper.updateWeeklyRecord(context, records)
        return
    }

    /**
     * Merges one live or edited record into a copy of the cached list and recalculates. The
     * position is found by date: index 0 as a fast path, otherwise a binary search on the
     * newest-first order. A missing date is inserted at the insertion point. A found one is
     * replaced by today's database record when that was loaded, or by a clone of db, or kept when
     * db is the reused todayRecord. The target then takes db's step values. With nothing cached,
     * the result is published and a full sync started.
     */
    private suspend fun updateRecordAndSync(
        context: Context,
        date: Long,
        db: DaySteps,
        loadFromDb: Boolean,
        forceRecalculate: Boolean,
        handler: Handler?
    ) {
        var array = loadedRecords
        val createdNew: Boolean
        if (array == null) {
            array = ArrayList()
            createdNew = true
        } else {
            createdNew = false
        }
        val index = if (array.size != 0 && array[0].date == db.date) {
            0
        } else {
            // Example: with three records and db dated between the second and the third,
            // binarySearch returns -3 and the record is inserted at position 2.
            Collections.binarySearch(array, db, RecordDateComparator())
        }
        // loadFromDb reads the database row for today's key, whatever db's date is.
        val dbToday = if (loadFromDb) StepRecordDao.getStepByDate(context, DateUtils.todayKey()) else null
        val target: DaySteps
        if (index < 0) {
            target = dbToday ?: db.clone()
            // A published list is copied before insertion or replacement, so readers of the old
            // reference never see its length or slots change.
            if (!createdNew) {
                array = ArrayList(array)
            }
            array.add((-index) - 1, target)
        } else if (dbToday != null) {
            target = dbToday
            if (!createdNew) {
                array = ArrayList(array)
            }
            array[index] = target
        } else if (db === todayRecord) {
            target = array[index]
        } else {
            val dbClone = db.clone()
            target = dbClone
            if (!createdNew) {
                array = ArrayList(array)
            }
            array[index] = dbClone
        }
        target.setSteps(db.steps)
        target.setSeconds(db.seconds)
        target.setCalories(db.calories)
        target.setStepLength(db.stepLength)
        target.setDistance(db.distance)
        target.recordCurrentHour()
        var recalculate = true
        // A live update for the day being recalculated takes the short path unless forced;
        // refreshRecordForDate forces the full pass.
        if (db.date == date && !forceRecalculate) {
            recalculate = false
        }
        recalculateRecords(context, array, date, recalculate, loadFromDb)
        loadedRecords = array
        // A list created here means nothing was loaded, so a full sync follows.
        if (createdNew) {
            startSyncIfNeeded(context, handler)
        }
    }

    /**
     * Holds the mutex for the whole sync, because startSyncIfNeeded returns only after
     * launchSync's job ends. Callers of recordStep wait meanwhile.
     */
    suspend fun trySync(context: Context, handler: Handler?): Boolean {
        mutex.lock()
        try {
            return this.startSyncIfNeeded(context, handler)
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Applies an edited record with a full recalculation, no database reload and no handler.
     */
    suspend fun refreshRecordForDate(context: Context, dateKey: Long, record: DaySteps) {
        val mutex = mutex
        mutex.lock()
        try {
            updateRecordAndSync(context, dateKey, record, false, true, null)
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Locked entry point for live step updates. It returns false when a full sync is running.
     */
    suspend fun recordStep(
        context: Context,
        steps: Int,
        seconds: Int,
        stepLength: Double,
        calories: Double,
        loadFromDb: Boolean,
        handler: Handler?
    ): Boolean {
        val mutex = mutex
        mutex.lock()
        try {
            return this.recordTodayStep(context, steps, seconds, stepLength, calories, loadFromDb, handler)
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Fills the reused todayRecord with the live values, clearing its hourly data first, then
     * merges it through updateRecordAndSync. While a sync is running it returns false and changes
     * nothing.
     */
    suspend fun recordTodayStep(
        context: Context,
        steps: Int,
        seconds: Int,
        stepLength: Double,
        calories: Double,
        loadFromDb: Boolean,
        handler: Handler?
    ): Boolean {
        if (syncing) return false
        val today = DateUtils.todayKey()
        val distance = StepStats.getInstance().stepsToDistance(steps)
        // A new today record is made on the first call and whenever the day key changes.
        if (todayRecord == null || todayRecord!!.date != today) {
            todayRecord = DaySteps(-1L, today, null as JSONArray?)
        }
        val rec = todayRecord!!
        rec.clearHours()
        rec.setSteps(steps)
        rec.setSeconds(seconds)
        rec.setCalories(calories)
        rec.setStepLength(stepLength)
        rec.setDistance(distance)
        updateRecordAndSync(context, today, rec, loadFromDb, false, handler)
        return true
    }
}
