/*
 * Turns step sensor events into per-day step records, keeps them cached and stored, and runs the
 * counting service's lifecycle. onSensorChanged runs each event through SensorFilter, and
 * dispatchStep hands the result to handleCounterEvent, passing it through handler message 257 when
 * it arrives off the thread that ran onCreate. Counter readings go through processStepCounter and
 * processHardStep, which measure the change against the saved hard values and check it with
 * checkStepValid. handleStep then feeds reportSteps, applyStepUpdate and updateRecord, which add
 * steps to currentRecord and decide when to cache (cacheStepInfo) and when to queue a write
 * (saveToDb, carried out by writeRecord). The saved counter values and the minus flags are
 * mirrored into StepConfig and read back by loadCachedState. onCreate must run before onStart and
 * initSteps, since those rely on the service, handler and screenHelper it sets; onDestroy flushes
 * the record and then clears all four.
 */
package app.counter

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.SystemClock
import app.attrs.StringDecoder
import app.pedometer.StepRecordDao
import app.protocol.DaySteps
import app.protocol.HourInfoList
import app.protocol.TimeWindow
import app.receiver.StepBroadcastReceiver
import app.recording.RecordingApiManager
import app.settings2.StepConfig
import app.share.FirebaseStarter
import app.share.StepLogger
import app.share.StepNotificationHelper
import app.share.StepSensorController
import app.share.StepServiceLauncher
import app.state2.FrozenToolsUtils
import app.steps.AppLogger
import app.steps.DateUtils
import app.steps.FrameStats
import app.steps.RateEstimator
import app.steps.SensorFilter
import app.steps.StepStats
import app.steps.StepUtils
import app.steps.StorageChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.SettingActivity
import stepcounter.steptracker.pedometer.calorie.service.CounterStepService
import stepcounter.steptracker.pedometer.calorie.service.NotificationStepService

class StepCounterManager : SensorEventListener {
    @Volatile
    private var stopped = false
    /**
     * Set when processStepCounter gets -1 back (an event dropped for a negative count);
     * softMinusStep keeps the counter value at that moment.
     */
    private var softMinusState = false
    /**
     * Set when processHardStep returns -2 (a step burst that was too fast); hardMinusStep keeps
     * the counter value the burst reached.
     */
    private var hardMinusState = false
    private var hardMinusStep = 0
    private var softMinusStep = 0
    /**
     * Time budget in milliseconds, built from the timeDelta of idle events; it reaches
     * checkStepValid as result.extra and can stretch a window that looks too fast.
     */
    private var pendingStepDelta = 0
    /**
     * timeDelta of the previous event when it carried no events, else 0; it reaches checkStepValid
     * as result.steps.
     */
    private var lastDelta = 0
    /**
     * Counts events with a positive eventCount in a row; once it passes 5, the pending time budget
     * is discarded.
     */
    private var idleCount = 0
    private var stepRising = false
    private var sensorHelper: SensorFilter? = null
    /**
     * The thread that ran onCreate; dispatchStep compares against it to decide between a direct
     * call and a posted message.
     */
    private var ownerThread: Thread? = null
    /**
     * Wall-clock time of the last stepInfoContainer write, so the soft cache is persisted at most
     * once every 3000 ms.
     */
    private var lastContainerSaveTime = 0L
    /**
     * stepOffset is the cumulative soft count already taken; windowStart and lastElapsedTime are
     * elapsedRealtime stamps, all reset by initSettingCounter.
     */
    private var stepOffset = 0
    private var windowStart = 0L
    private var lastElapsedTime = 0L
    /**
     * Number of forced saves that updateRecord held back inside its 6000 ms window; the next
     * SaveRequest logs this number and resets it.
     */
    private var skippedRequests = 0
    /**
     * Set through setClosing; onDestroy then skips the final flush and notification update and
     * sends the close-process broadcast.
     */
    private var closing = false
    private var handler: StepBroadcastReceiver? = null
    private var screenHelper: StepSensorController? = null
    private var notifier: StepNotificationHelper? = null
    /**
     * Set by applyIntentExtras when any goal, the weight or the stride changed; handleStep passes
     * it on once as the force-save flag and then clears it.
     */
    private var goalChanged = false
    private var service: CounterStepService? = null
    /**
     * Memory ticker started on the first onStart; a later first start cancels the old ticker
     * before starting a new one.
     */
    private var saveJob: Job? = null
    /**
     * The day record that steps are added to; onCreate gives it a blank record, and initSteps
     * replaces that with the stored one.
     */
    private var currentRecord: DaySteps? = null
    /**
     * Per-hour soft counts gathered while the screen is off in detector mode; filled by
     * setScreenOn and dropped by processScreenOffSteps.
     */
    private var softCounter: HourInfoList? = null
    /**
     * Selects StepRecorder.recordStep instead of processHardStep for counter events.
     */
    private var useAlgorithm = false
    /**
     * Timestamps for each goal; applyGoals passes a goal with its timestamp when the timestamp is
     * above 0, and with false otherwise.
     */
    private var goalTs = 0L
    private var timeGoalTs = 0L
    private var distanceKmGoalTs = 0L
    private var distanceMileGoalTs = 0L
    private var calorieGoalTs = 0L
    /**
     * Becomes true only at the end of initSteps; before that, reportSteps logs steps as lost, and
     * onDestroy skips the final save.
     */
    var initialized = false
        private set
    private var lastStartTime = 0L
    /**
     * Reset to 6000 by applyIntentExtras when the extras give a value of 0 or less.
     */
    var stepGoal = 6000
        private set
    private var timeGoalMinutes = 30
    private var distanceKmGoal = 3.0f
    private var distanceMileGoal = 1.0f
    private var calorieGoal = 300

    /**
     * elapsedRealtime of the last accepted counter reading; -1 means not yet loaded, which makes
     * loadCachedState reload from StepConfig.
     */
    @JvmField
    var hardSaveTime = -1L

    /**
     * Wall-clock time of that same reading; processHardStep uses it to find the day the reading
     * belongs to.
     */
    @JvmField
    var hardSaveDateTime = -1L

    /**
     * Cumulative counter value at that reading; each new reading is measured as a difference from
     * it.
     */
    @JvmField
    var hardSaveStep = -1

    /**
     * Milliseconds per step, used by checkStepValid to clamp slow windows; a negative value means
     * it still has to be loaded from StepConfig.
     */
    @JvmField
    var cachedSpeed = -1.0f
    /**
     * Step total of the record last touched by updateRecord; getLastSteps returns it, and message
     * 261 carries it in arg1.
     */
    private var initStep = -1
    /**
     * Step total at the last forced save; updateRecord compares it with initStep to decide whether
     * to post message 261.
     */
    private var lastSteps = -1
    /**
     * Wall-clock time of the last stored write; once it is over 600000 ms (10 minutes) old, or the
     * hour of day has changed, updateRecord tries a forced save.
     */
    private var lastSaveTime = System.currentTimeMillis()
    /**
     * elapsedRealtime of the last save decision; forced saves are spaced at least 6000 ms apart,
     * and a value of 0 makes updateRecord try one at once.
     */
    private var lastCheckTime = SystemClock.elapsedRealtime()
    /**
     * True until the first onStart finishes, so only that start applies the stored settings and
     * starts the memory ticker.
     */
    private var startPending = true
    /**
     * Wall-clock time of the last cacheStepInfo call; updateRecord delays the next cache so it
     * stays inside a 5000 ms window.
     */
    private var lastSensorTime = System.currentTimeMillis()
    /**
     * Same value that applyIntentExtras maps from sensitivity level 4.
     */
    private var sensitivity = 2.96f
    private val dedupEnabled = true
    /**
     * Empty array used only as the monitor that writeRecord synchronizes on.
     */
    private val lock = ByteArray(0)
    /**
     * Counter value stored as hardInitStep; getSensorHelper builds the filter with the value it
     * holds at first use.
     */
    private var initialHardStep = -1
    /**
     * IO dispatcher with a SupervisorJob, so a failing child does not cancel the others; onDestroy
     * cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Dates that saveToDb has seen; an entry's index gives the message code for that date, and
     * entries are only ever added.
     */
    private val requestDates = ArrayList<Long>()

    /**
     * Returns the record's seconds, not its steps, or 0 when there is no record; onDestroy passes
     * it as the time value of the final notification.
     */
    private fun getRecordSteps(): Int {
        return if (currentRecord != null) currentRecord!!.seconds else 0
    }

    /**
     * Soft-mode read: the elapsed seconds since windowStart go to readSteps, and the part of the
     * result above stepOffset is new. For example, offset 120, read 126 and 3000 ms since the last
     * gain gives TimeWindow(6, 3000). checkStepValid accepts it because 3000 > 6*50 and 3000 >=
     * 6*200. In detector mode the steps go to the soft cache; otherwise they are counted. Returns
     * true whenever soft mode is active, even with no new steps.
     */
    @Synchronized
    private fun updateSoftSteps(): Boolean {
        val activity = screenHelper?.getSettingActivity()
        if (activity != null && SettingActivity.isSoftMode()) {
            val elapsed = (SystemClock.elapsedRealtime() - windowStart) / 1000
            val readSteps = activity.readSteps(elapsed.toInt(), stepOffset).toInt()
            val i = readSteps - stepOffset
            if (i > 0) {
                stepOffset += i
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val j = elapsedRealtime - lastElapsedTime
                logStep("Type1 Step $i$j")
                val longStepInfo = TimeWindow(i.toLong(), j, null)
                if (checkStepValid(longStepInfo, "soft step 1")) {
                    if (StepSensorController.detectorMode) {
                        updateSoftCache(longStepInfo.startTime.toInt(), longStepInfo.endTime.toInt())
                    } else {
                        handleStep(longStepInfo.startTime.toInt(), longStepInfo.endTime.toInt())
                    }
                }
                lastElapsedTime = elapsedRealtime
                // A gap of 5000 ms or more since the last gain stamps softSaveDateTime.
                if (j >= 5000) {
                    StepConfig.softSaveDateTime = System.currentTimeMillis()
                }
            }
            return true
        }
        return false
    }

    /**
     * Same flow as updateSoftSteps, but it takes the total from readTotalSteps without passing any
     * elapsed time.
     */
    @Synchronized
    private fun updateHardSteps(): Boolean {
        val activity = screenHelper?.getSettingActivity()
        if (activity != null && SettingActivity.isSoftMode()) {
            val readTotalSteps = activity.readTotalSteps().toInt()
            val i = readTotalSteps - stepOffset
            if (i > 0) {
                stepOffset += i
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val j = elapsedRealtime - lastElapsedTime
                logStep("Type1 Step $i$j")
                val longStepInfo = TimeWindow(i.toLong(), j, null)
                if (checkStepValid(longStepInfo, "soft step 1")) {
                    if (StepSensorController.detectorMode) {
                        updateSoftCache(longStepInfo.startTime.toInt(), longStepInfo.endTime.toInt())
                    } else {
                        handleStep(longStepInfo.startTime.toInt(), longStepInfo.endTime.toInt())
                    }
                }
                lastElapsedTime = elapsedRealtime
                if (j >= 5000) {
                    StepConfig.softSaveDateTime = System.currentTimeMillis()
                }
            }
            return true
        }
        return false
    }

    /**
     * Settings rebuilt from StepConfig; onStart falls back to them when the incoming intent
     * carries no extras.
     */
    private val serviceIntent: Intent
        get() = StepConfig.toIntent()

    fun getSettingHelper(): StepSensorController? {
        return screenHelper
    }

    /**
     * Hard values are reloaded only when any of them is still negative, so values already in
     * memory win over stored ones. Each minus flag is taken from StepConfig, with its step value,
     * only when it differs from the flag in memory. Runs before every counter event and once in
     * initSteps.
     */
    private fun loadCachedState() {
        if (hardSaveTime < 0 || hardSaveDateTime < 0 || hardSaveStep < 0 || cachedSpeed < 0.0f) {
            val config = StepConfig
            hardSaveTime = config.hardSaveTime
            hardSaveDateTime = config.hardSaveDateTime
            hardSaveStep = config.hardSaveStep
            initialHardStep = config.hardInitStep
            cachedSpeed = config.cacheSaveSpeed
        }
        val config2 = StepConfig
        val lastTooFast = config2.lastTooFast2
        if (lastTooFast != hardMinusState) {
            val lastTooFastStep = config2.lastTooFastStep2
            hardMinusState = lastTooFast
            hardMinusStep = lastTooFastStep
        }
        val lastMinus = config2.lastMinus2
        if (lastMinus != softMinusState) {
            val lastMinusStep = config2.lastMinusStep2
            softMinusState = lastMinus
            softMinusStep = lastMinusStep
        }
    }

    /**
     * Snapshot of a record for a queued write: the clone keeps later changes to currentRecord out
     * of the write, and startTime lets writeRecord log how long the request waited. stepInfo must
     * not be null.
     */
    class SaveRequest(stepInfo: DaySteps?, val isMerge: Boolean, val isForceWrite: Boolean) {
        val log: StringBuffer = StringBuffer(StringDecoder.decode("", "")).append(stepInfo!!.describe())
        val startTime: Long = SystemClock.elapsedRealtime()
        val record: DaySteps = stepInfo!!.clone()
    }

    fun getService(): CounterStepService? {
        return service
    }

    fun getHandler(): StepBroadcastReceiver? {
        return handler
    }

    fun getRecord(): DaySteps? {
        return currentRecord
    }

    fun getSoftCounter(): HourInfoList? {
        return softCounter
    }

    fun isUseAlgorithm(): Boolean {
        return useAlgorithm
    }

    fun getNotifier(): StepNotificationHelper? {
        return notifier
    }

    /**
     * Returns -2 when checkStepValid rejects the change as too fast, -1 when an event is dropped,
     * 0 when the baseline is reset, and otherwise the accepted step count. In the accepted case, a
     * saved value of 1000, kind 1012, timeDelta 0 and 6000 ms since the save gives TimeWindow(12,
     * 6000), which passes the check and reaches handleStep(12, 6000).
     */
    private fun processHardStep(result: SensorFilter.FilterResult): Int {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val currentTimeMillis = System.currentTimeMillis()
        val date = DateUtils.toDateKeyFromMillis(currentTimeMillis)
        val j = hardSaveTime
        val j2 = hardSaveDateTime
        val i = hardSaveStep
        val date2 = DateUtils.toDateKeyFromMillis(j2)
        // A reading counts only while elapsedRealtime is past the saved time; elapsedRealtime
        // restarts at boot, so after a restart the else branch re-bases instead of counting.
        val z = elapsedRealtime > j || (elapsedRealtime == j && result.timeDelta > 0)
        logStep("step callback nowTime $elapsedRealtime ,savedTime $j")
        logStep("step callback nowDate $date savedDate $date2 counter.hardStep ${result.kind}, savedHardStep $i, validDiffTime $z")
        var i2 = -1
        if (z && result.kind > i) {
            i2 = result.kind - i
            val j3 = result.timeDelta.toLong()
            var j4 = j3
            // With no timeDelta from the filter, the time since the last saved reading is used as
            // the window.
            if (j3 <= 0) {
                j4 = elapsedRealtime - j
            }
            val longStepInfo = TimeWindow(i2.toLong(), j4, result)
            if (!checkStepValid(longStepInfo, "hard step")) {
                logStep("too fast， ignore")
                return -2
            }
            // In the TimeWindow, startTime carries the step count and endTime the milliseconds.
            val startTime = longStepInfo.startTime.toInt()
            val endTime = longStepInfo.endTime
            i2 = startTime
            hardSaveTime = elapsedRealtime
            hardSaveDateTime = currentTimeMillis
            hardSaveStep = result.kind
            initialHardStep = result.kind
            // The first accepted reading after screen-on in detector mode goes through
            // processScreenOffSteps; when it returns true, the soft cache has replaced the record
            // and these hardware steps are not counted.
            if (if (StepSensorController.detectorMode && !StepSensorController.screenOffPending) {
                !processScreenOffSteps(
                    startTime,
                )
            } else {
                true
            }
            ) {
                logStep("step $startTime$endTime, hard ms ${result.timeDelta}")
                // Same day as the saved reading, or the current record already belongs to that
                // day, so the steps are counted normally.
                if (date == date2 || currentRecord!!.date == date2) {
                    handleStep(startTime, endTime.toInt())
                } else {
                    val daysBetweenCalendars = DateUtils.daysBetweenCalendars(date2, date)
                    logStep("diffDate:$daysBetweenCalendars")
                    // -1 from daysBetweenCalendars leads to normal counting, while 1 or more
                    // stores the steps on the saved day's record; 0 takes neither path.
                    if (daysBetweenCalendars != -1) {
                        if (daysBetweenCalendars >= 1) {
                            // Steps belong to the saved, earlier day; store them there
                            val stepInfo = DaySteps(j2)
                            stepInfo.recordSteps(j2, startTime, endTime.toInt())
                            saveToDb(stepInfo, true)
                        }
                    } else {
                        handleStep(startTime, endTime.toInt())
                    }
                }
            }
        } else {
            // Counter at or below the saved value with a negative eventCount: the event is dropped
            // without re-basing.
            if (result.eventCount < 0) {
                logStep("drop " + result.eventCount)
                return -1
            }
            // When hardSaveTime holds Long.MAX_VALUE, the zero-step update is passed on as z2, so
            // updateRecord caches the record at once.
            val z2 = hardSaveTime == Long.MAX_VALUE
            hardSaveTime = elapsedRealtime
            hardSaveDateTime = currentTimeMillis
            hardSaveStep = result.kind
            initialHardStep = result.kind
            handleStep(0, 0, z2)
            i2 = 0
        }
        // Re-stamps the saved reading on both the accepted path and the re-base path, so the next
        // change is measured from this event.
        hardSaveTime = elapsedRealtime
        hardSaveDateTime = currentTimeMillis
        hardSaveStep = result.kind
        return i2
    }

    /**
     * Keeps the time budget fields up to date, clears minus flags that no longer apply, runs the
     * chosen recorder, and turns its return code into new minus flags. Any flag change queues
     * message 306 five seconds later, replacing one that is already pending.
     */
    private fun processStepCounter(result: SensorFilter.FilterResult) {
        val backgroundHandler = service ?: return
        val i = result.timeDelta
        // While either minus flag is set, no time budget builds up.
        if (hardMinusState || softMinusState) {
            pendingStepDelta = 0
            idleCount = 0
        } else {
            // No events while the counter stands at the saved value after a rise: the budget
            // restarts from this delta.
            if (result.eventCount == 0 && result.kind == hardSaveStep && stepRising) {
                pendingStepDelta = i
                idleCount = 0
            } else if (result.eventCount == 0) {
                stepRising = false
                pendingStepDelta += i
                idleCount = 0
            } else if (result.eventCount > 0) {
                stepRising = true
                idleCount++
                if (idleCount > 5) {
                    pendingStepDelta = 0
                }
                if (pendingStepDelta != 0) {
                    pendingStepDelta += result.timeDelta
                }
            }
        }
        // Hands the previous idle delta and the budget to checkStepValid through these fields.
        result.steps = lastDelta
        result.extra = pendingStepDelta
        var changed = false
        // Once the counter reaches the value of the rejected burst, the saved value jumps to it.
        // For example, saved 1000, burst 1500 rejected, then 1510 arrives: only 10 steps are
        // counted, and the 500 are skipped.
        if (hardMinusState && result.kind >= hardMinusStep) {
            logStep("drop too fast saved " + hardSaveStep + " last " + hardMinusStep + " now " + result.kind)
            hardSaveStep = hardMinusStep
            hardMinusState = false
            changed = true
        }
        if (softMinusState) {
            // Counter still below the saved value at the same reading: a negative eventCount makes
            // processHardStep return -1 again, so the flag stays.
            if (result.kind < hardSaveStep && result.kind == softMinusStep) {
                result.eventCount = softMinusStep - hardSaveStep
                logStep("keep to minus, saved " + hardSaveStep + " now " + softMinusStep)
            } else {
                logStep("step changed, drop minus state, saved:$hardSaveStep last $softMinusStep now ${result.kind}")
                softMinusState = false
                changed = true
            }
        }
        // Both paths return the same codes: -2 too fast, -1 dropped, and a positive value for
        // counted steps.
        val result2 = if (useAlgorithm) {
            StepRecorder.recordStep(result, backgroundHandler, this)
        } else {
            processHardStep(result)
        }
        lastDelta = if (result.eventCount == 0) i else 0
        if (result2 != -2) {
            if (result2 != -1) {
                if (result2 > 0) {
                    if (hardMinusState || softMinusState) {
                        changed = true
                    }
                    hardMinusState = false
                    softMinusState = false
                }
            } else if (!softMinusState) {
                softMinusState = true
                softMinusStep = result.kind
                changed = true
            }
        } else if (!hardMinusState) {
            hardMinusState = true
            hardMinusStep = result.kind
            changed = true
        }
        // Keeps hardInitStep in step with the saved counter value before the next cache write.
        initialHardStep = hardSaveStep
        if (changed) {
            val stepBroadcastReceiver2 = handler
            if (stepBroadcastReceiver2 != null && stepBroadcastReceiver2.hasMessage(306)) {
                handler?.removeMessages(306)
            }
            handler?.sendEmptyMessageDelayed(306, 5000L)
        }
    }

    /**
     * updateRecord returns either the same record or a new day's record. Comparing the same
     * instance with itself always passes the steps check, so the change is logged only when the
     * record was replaced.
     */
    @Synchronized
    fun applyStepUpdate(i: Int, i2: Int, z: Boolean, z2: Boolean = false) {
        val stepInfo = currentRecord
        val updateRecord = updateRecord(z, stepInfo, i, i2, z2)
        currentRecord = updateRecord
        if (stepInfo === updateRecord) {
            if (updateRecord!!.steps >= stepInfo!!.steps) {
                return
            }
        }
        val describe = stepInfo!!.describe()
        val stepInfo2 = currentRecord
        logStep("step " + i + ", time " + i2 + "\n                    from " + describe + "" + stepInfo2!!.describe())
    }

    /**
     * Applies the goals, takes a snapshot, and posts it to the background handler for writeRecord.
     * Each date gets a fixed code: the first date seen gets 8192, the next 8193. z selects a merge
     * with the stored row, and z2 forces a message 295 after the write. Nothing is queued when the
     * handler or its background handler is null.
     */
    fun saveToDb(stepInfo: DaySteps?, z: Boolean, z2: Boolean = false) {
        applyGoals(stepInfo)
        val saveRequest = SaveRequest(stepInfo, z, z2)
        val date = stepInfo!!.date
        val indexOf = requestDates.indexOf(date)
        // Each date gets its own message code from 8192 up, so a newer save replaces a pending one
        val i = (if (indexOf < 0) {
            requestDates.add(date)
            requestDates.size - 1
        } else {
            indexOf
        }) + 8192
        val bgHandler = handler?.getBackgroundHandler
        if (bgHandler != null && bgHandler.hasMessages(i)) {
            handler?.getBackgroundHandler?.removeMessages(i)
        }
        // Restarts the 6000 ms spacing that updateRecord keeps between forced saves.
        lastCheckTime = SystemClock.elapsedRealtime()
        if (skippedRequests > 0) {
            saveRequest.log.append("after skipped request count ").append(skippedRequests)
            skippedRequests = 0
        }
        val bgHandler2 = handler?.getBackgroundHandler
        if (bgHandler2 != null) {
            val obtainMessage = bgHandler2.obtainMessage(i, saveRequest)
            bgHandler2.sendMessage(obtainMessage)
        }
    }

    /**
     * Adds steps to the record and decides on a forced save (z3): one is tried after 10 minutes,
     * an hour change, or a zeroed lastCheckTime, but only when more than 6000 ms have passed since
     * the last check. A false result from recordSteps counts as a day change: the steps go to
     * today's stored or new record, and the old record is saved with a merge. Returns the record
     * that now receives steps.
     */
    private fun updateRecord(
        z: Boolean,
        stepInfo: DaySteps?,
        i: Int,
        i2: Int,
        z2: Boolean
    ): DaySteps? {
        val currentTimeMillis = System.currentTimeMillis()
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val stepByDate = stepInfo!!.recordSteps(currentTimeMillis, i, i2)
        var touched: DaySteps = stepInfo
        logStep(stepInfo.takePrimary())
        var z3 = z
        if (!z && (lastSaveTime + 600000 < currentTimeMillis || DateUtils.getHourOfDay(currentTimeMillis) != DateUtils.getHourOfDay(
                lastSaveTime
            ) || lastCheckTime == 0L)
        ) {
            if (elapsedRealtime > lastCheckTime + 6000) {
                lastCheckTime = elapsedRealtime
                z3 = true
            } else {
                // Inside the 6000 ms window the save is held back; when the total has drifted by
                // more than 100 from the last forced save, message 307 is posted for 6000 ms
                // later, with lastCheckTime zeroed.
                skippedRequests++
                if (Math.abs(lastSteps - stepInfo.steps) > 100) {
                    lastCheckTime = 0
                    postDelayedMessage(307, 6000)
                }
            }
        }
        if (z3) {
            lastCheckTime = elapsedRealtime
        }
        if (!stepByDate) {
            val jNow = DateUtils.toDateKeyFromMillis(currentTimeMillis)
            val svc = service
            val dbRecord = if (svc != null) StepRecordDao.getStepByDate(svc, jNow) else null
            touched = dbRecord ?: DaySteps(currentTimeMillis)
            lastSteps = touched.steps
            touched.recordSteps(currentTimeMillis, i, i2)
            saveToDb(stepInfo, true)
            val builder = StringBuilder()
            builder.append("save 1 date: ").append(stepInfo.date)
            builder.append(", ")
            logStep(builder.toString())
            logStep("save to db for diff day " + stepInfo.steps)
            // Flags the date change in StepConfig after the earlier day's record has been queued.
            StepConfig.setStepDateChanged2(true)
            if (z3) {
                saveToDb(touched, true)
                logStep("save to db forced after diff day " + touched.steps)
                lastSteps = touched.steps
            }
            if (handler != null) {
                handler?.removeMessages(261)
            }
        } else if (z3) {
            saveToDb(stepInfo, true)
            val builder2 = StringBuilder()
            builder2.append("save 2 date: ").append(stepInfo.date)
            builder2.append(", ")
            logStep(builder2.toString())
            logStep("save to db forced " + stepInfo.steps)
            lastSteps = stepInfo.steps
            if (handler != null) {
                handler?.removeMessages(261)
            }
        }
        val currentTimeMillis2 = currentTimeMillis - lastSensorTime
        if (stepByDate) {
            // On the same day, the cache is deferred when there are no steps, or when the last
            // cache was at most 5000 ms ago and the save was not forced and z2 is false; otherwise
            // it is written now. With steps added, message 294 is posted for the rest of the
            // window, for example 3000 ms when the last cache was 2000 ms ago.
            if (((i == 0 || Math.abs(currentTimeMillis2) <= 5000) && !z3 && !z2)) {
                if (i != 0 && (handler == null || !handler!!.hasMessage(294))) {
                    var delayMillis: Long = 5000
                    // A gap outside 1 to 4999 ms, including a negative one after a clock change,
                    // keeps the full 5000 ms delay.
                    if (1 <= currentTimeMillis2 && currentTimeMillis2 < 5000) {
                        delayMillis = 5000 - currentTimeMillis2
                    }
                    handler?.sendEmptyMessageDelayed(294, delayMillis)
                }
            } else {
                cacheStepInfo(touched)
            }
        } else {
            cacheStepInfo(touched)
        }
        initStep = touched.steps
        // Posts message 261 ten seconds later with the new total, unless one is already pending or
        // the total matches the last forced save.
        if ((handler == null || !handler!!.hasMessage(261)) && lastSteps != initStep) {
            val obtain = Message.obtain()
            obtain.what = 261
            obtain.arg1 = initStep
            handler?.sendMessageDelayed(obtain, 10000)
        }
        return touched
    }

    /**
     * Ignores results with no events and a negative kind. Results from another thread go through
     * the handler as message 257, so counting always runs on the owner thread.
     */
    private fun dispatchStep(result: SensorFilter.FilterResult) {
        if (result.eventCount > 0 || result.kind >= 0) {
            if (ownerThread !== Thread.currentThread()) {
                handler?.sendMessage(257, result)
            } else {
                handleCounterEvent(result)
            }
        }
    }

    fun getRecordCalorie(): Double {
        return if (currentRecord != null) currentRecord!!.calories else 0.0
    }

    /**
     * Creates the filter on first use with the current initial counter value, threshold,
     * raw-report flag and sensor type, and then keeps returning that same instance.
     */
    fun getSensorHelper(): SensorFilter {
        var filter = sensorHelper
        if (filter == null) {
            filter = SensorFilter(initialHardStep)
            filter.setThreshold(sensitivity)
            filter.setReportRaw(dedupEnabled)
            filter.updateEnabledForType(screenHelper?.getSensorType() ?: 0)
            sensorHelper = filter
        }
        return filter
    }

    /**
     * Applies the update, then pushes the record's steps, seconds, calories and the estimated rate
     * to the notification.
     */
    @Synchronized
    private fun reportSteps(i: Int, i2: Int, z: Boolean, z2: Boolean) {
        if (!initialized && i != 0) {
            logStep("lost $i steps when init")
        }
        applyStepUpdate(i, i2, z, z2)
        val totalSteps = currentRecord!!.steps
        val totalTime = currentRecord!!.seconds
        val calories = currentRecord!!.calories
        val factor = RateEstimator.instance.computeRate(service, i, i2)
        if (notifier != null) {
            notifier!!.updateSteps(totalSteps, totalTime, calories, factor)
        }
    }

    private fun logFrameStats(report: FrameStats.FrameSample?) {
        StepLogger.logStep(report, handler)
    }

    /**
     * Copies every goal held by the manager onto the record before it is cached or saved; a null
     * record does nothing.
     */
    private fun applyGoals(stepInfo: DaySteps?) {
        val goalTime = goalTs
        if (goalTime > 0) {
            stepInfo?.setStepGoal(stepGoal, goalTime)
        } else {
            stepInfo?.setStepGoal(stepGoal, false)
        }
        val timeGoalTime = timeGoalTs
        if (timeGoalTime > 0) {
            stepInfo?.setTimeGoal(timeGoalMinutes, timeGoalTime)
        } else {
            stepInfo?.setTimeGoal(timeGoalMinutes, false)
        }
        val kmGoalTime = distanceKmGoalTs
        if (kmGoalTime > 0) {
            stepInfo?.setKmGoal(distanceKmGoal, kmGoalTime)
        } else {
            stepInfo?.setKmGoal(distanceKmGoal, false)
        }
        val mileGoalTime = distanceMileGoalTs
        if (mileGoalTime > 0) {
            stepInfo?.setMileGoal(distanceMileGoal, mileGoalTime)
        } else {
            stepInfo?.setMileGoal(distanceMileGoal, false)
        }
        val calorieGoalTime = calorieGoalTs
        if (calorieGoalTime > 0) {
            stepInfo?.setCalorieGoal(calorieGoal, calorieGoalTime)
        } else {
            stepInfo?.setCalorieGoal(calorieGoal, false)
        }
    }

    private fun logSoftStep(str: String) {
        StepLogger.logData(str, handler)
    }

    /**
     * Rate estimate read fresh on each access; only the final notification in onDestroy uses it.
     */
    private val calorieFactor: Double
        get() = RateEstimator.instance.estimate

    val totalSteps: Int
        get() = if (currentRecord != null) currentRecord!!.steps else 0

    fun getLastSteps(): Int {
        return initStep
    }

    /**
     * Needs a service and returns at once without one. When a stored record is found, the save
     * timers are stamped so that updateRecord does not force a save right away. With no record, a
     * new one is used and the log keeps the lookup details. The cached hard state is loaded before
     * initialized is set, and message 296 follows after 100 ms.
     */
    fun initSteps() {
        val backgroundHandler = service ?: return
        FirebaseStarter.initFirebase(backgroundHandler)
        StepUtils.clearCachedValues()
        val currentTimeMillis = System.currentTimeMillis()
        val todayKey = DateUtils.toDateKeyFromMillis(currentTimeMillis)
        val info = StringBuilder("loadMoreStep")
        val latest =
            StepUtils.pickLatestRecord(backgroundHandler, todayKey, info)
        val stepInfo: DaySteps
        val infoLog: String
        if (latest == null) {
            stepInfo = DaySteps(currentTimeMillis)
            infoLog = info.toString()
        } else {
            stepInfo = latest
            lastSaveTime = currentTimeMillis
            lastCheckTime = SystemClock.elapsedRealtime()
            infoLog = stepInfo.describe()
        }
        currentRecord = stepInfo
        initStep = stepInfo.steps
        logStep("init steps $initStep, $infoLog")
        StepLogger.setLastSteps(initStep)
        StepLogger.logSteps(handler, this)
        loadCachedState()
        initialized = true
        if (handler != null) {
            handler?.sendEmptyMessageDelayed(296, 100)
        }
    }

    /**
     * Restarts the soft window so the next read counts from zero at the present time;
     * applyIntentExtras passes the activity level minus 1 as the mode.
     */
    fun initSettingCounter(counter: SettingActivity, i: Int) {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        windowStart = elapsedRealtime
        stepOffset = 0
        lastElapsedTime = elapsedRealtime
        counter.setCounterMode(i)
    }

    /**
     * The service is stored before the notifier, receiver and sensor controller are built, because
     * they are handed this manager. The record is a placeholder until initSteps, and startPending
     * makes the next onStart apply the settings.
     */
    fun onCreate(service: CounterStepService) {
        RecordingApiManager.resetSubscription()
        scope.launch { StepConfig.serviceCreateTime.emit(System.currentTimeMillis()) }
        this.service = service
        notifier = StepNotificationHelper(service, this)
        notifier?.startServiceForeground(service)
        handler = StepBroadcastReceiver(this@StepCounterManager)
        screenHelper = StepSensorController(service, this@StepCounterManager)
        ownerThread = Thread.currentThread()
        currentRecord = DaySteps(System.currentTimeMillis())
        StepServiceLauncher.setLastStartTime(0L)
        RateEstimator.instance.reset()
        StepSensorController.idleHandled = true
        if (handler != null) {
            handler?.sendEmptyMessage(272)
        }
        if (handler != null) {
            handler?.sendMessage(278, true)
        }
        screenHelper?.postQuickCheck()
        startPending = true
        logStep("onCreate CounterStepService")
    }

    /**
     * Stops background work first: the scope is cancelled, and stopped turns queued writeRecord
     * calls into no-ops. The sensor controller and handler are then released, so the final save
     * below is written directly through StepRecordDao instead of going through saveToDb. The
     * fields are nulled last, because every step above still uses them.
     */
    fun onDestroy() {
        logStep("onDestroy CounterStepService")
        scope.cancel()
        saveJob = null
        stopped = true
        if (screenHelper != null) {
            screenHelper?.release()
        }
        StepLogger.logDestroy(this, service, handler)
        if (handler != null) {
            handler?.release()
        }
        if (initialized && !closing) {
            // The stored hardInitStep becomes -1 on a normal shutdown.
            initialHardStep = -1
            cacheStepInfo(currentRecord)
            StepRecordDao.addStepInfo(service, currentRecord)
            StepUtils.resetStepData()
        }
        if (!closing) {
            notifier?.updateSteps(
                totalSteps,
                getRecordSteps(),
                getRecordCalorie(),
                calorieFactor,
                true
            )
        }
        // stopService clears idleHandled; while it is still set, the stop was not requested, so
        // NotificationStepService is told of an unexpected close. Otherwise the step timer and
        // both alarms are rescheduled.
        if (StepSensorController.idleHandled) {
            service?.let { svc ->
                val intent =
                    Intent("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_UNEXPECTED_CLOSE")
                        .setClass(svc, NotificationStepService::class.java)
                        .setPackage("stepcounter.steptracker.pedometer.calorie")
                svc.sendBroadcast(intent)
            }
        } else {
            val helper = screenHelper
            if (helper != null) {
                helper.resetStepTimer()
                helper.scheduleFirstAlarm()
                helper.scheduleSecondAlarm()
            }
        }
        notifier?.release()
        if (closing) {
            service?.let { svc ->
                val intent =
                    Intent("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_CLOSE_PROCESS")
                        .setPackage("stepcounter.steptracker.pedometer.calorie")
                svc.sendBroadcast(intent)
            }
        }
        handler = null
        notifier = null
        service = null
        screenHelper = null
    }

    /**
     * On the first start, or when the intent is null, settings come from the intent, or from
     * StepConfig when the intent has no extras; only the intent's settings are forwarded through
     * message 288. On Android O and later, a later start with a null intent puts the foreground
     * notification back.
     */
    fun onStart(intent: Intent?) {
        logStep("onStart CounterStepService")
        if (!startPending && intent == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifier?.startForegroundNotify(true)
        }
        if (startPending || intent == null) {
            if (!applyIntentExtras(intent, true)) {
                applyIntentExtras(serviceIntent, false)
            }
            // A missing key_should_alive counts as true: message 305 is posted after 4000 ms, and
            // kill statistics are logged.
            if (intent != null && (!intent.hasExtra("key_should_alive") || intent.getBooleanExtra(
                    "key_should_alive", false
                ))
            ) {
                if (handler != null) {
                    handler?.sendEmptyMessageDelayed(305, 4000)
                }
                val killStats = StepUtils.collectKillStatistics(service, true)
                logStep(killStats)
            }
        }
        var z = false
        var z2 = false
        if (intent != null) {
            when (intent.getStringExtra("bundle_key_custom_action")) {
                "bundle_value_alive_alarm" -> {
                    z2 = true
                }

                "bundle_value_alive_alarm_freq" -> {
                    z = true
                }
            }
        }
        if (z2 || startPending) {
            screenHelper?.postDelayedCheck()
        }
        if (z || startPending) {
            handler?.scheduleRefresh()
        }
        // The storage check settings change only when the intent gives a positive delay and a
        // positive size; with a null intent, both values are null.
        val j = intent?.getLongExtra("bundle_key_check_delay_time", 0L)
        val i = intent?.getIntExtra("bundle_key_check_req_size", 0)
        if (j != null && j > 0 && i != null && i > 0) {
            StorageChecker.updateCheckConfig(j, i, false)
        }
        // Only the first start replaces the memory ticker.
        if (startPending) {
            if (saveJob != null) {
                saveJob?.cancel()
            }
            saveJob = StorageChecker.startMemoryTicker(scope, false)
        }
        // Runs on every start: clears the first-start flag, takes the wake lock, checks after 50
        // ms and re-registers stale sensors.
        startPending = false
        screenHelper?.acquireWakeLock()
        scheduleCheck(50)
        screenHelper?.reRegisterIfStale()
        lastStartTime = SystemClock.elapsedRealtime()
    }

    /**
     * Reconciles the screen-off period: when the hardware delta is smaller than the soft total,
     * the record is rebuilt from the soft cache and true is returned. For example, soft 40 against
     * hardware 35 takes the soft record, while hardware 50 returns false, so the caller counts 50.
     * The cache is cleared and the screen-off check is marked done in both cases.
     */
    fun processScreenOffSteps(hardSteps: Int): Boolean {
        var null_type = false
        if (softCounter != null) {
            val i = softCounter!!.totalSteps()
            logStep("processScreenOffSteps soft step $i, hard $hardSteps, now ${currentRecord!!.steps}")
            if (hardSteps < i) {
                val svc = service
                val counter = softCounter
                // Becomes null when there is no service.
                currentRecord =
                    if (svc != null && counter != null) counter.findCurrent(
                        svc,
                        currentRecord
                    ) else null
                scheduleCheck(50)
                null_type = true
            }
            StepConfig.stepInfoContainer = ""
        }
        StepSensorController.screenOffPending = true
        softCounter = null
        return null_type
    }

    /**
     * A value of 0 does nothing. Otherwise a new record replaces the current one, keeping the
     * weight and the step goal. i goes into the constructor slot that loadExternalStep fills with
     * a date. The save uses isMerge false, so writeRecord overwrites the stored row instead of
     * merging.
     */
    fun resetStep(i: Int) {
        if (i != 0) {
            val weight = currentRecord?.weight ?: 0f
            val weightUpTime = currentRecord?.weightUpdateTime ?: 0L
            val stepGoal = currentRecord?.stepGoal ?: 6000
            val stepGoalTime = currentRecord?.stepGoalTime ?: 0L
            val record = DaySteps(-1L, i.toLong(), null)
            currentRecord = record
            record.setWeight(weight, weightUpTime)
            currentRecord?.setStepGoal(stepGoal, stepGoalTime)
            currentRecord?.resetTime = System.currentTimeMillis()
            cacheStepInfo(currentRecord)
            saveToDb(currentRecord, false)
            RateEstimator.instance.reset()
            notifier?.updateSteps(0, 0, 0.0, 0.0)
            logStep("reset Step")
        }
    }

    fun setClosing(z: Boolean) {
        closing = z
    }

    /**
     * A fresh update makes pending messages 256 and 307 unnecessary; a goal change is passed on as
     * a force-save once.
     */
    @Synchronized
    fun handleStep(i: Int, i2: Int, z: Boolean = false) {
        if (handler != null) {
            handler?.removeMessages(256)
        }
        if (handler != null) {
            handler?.removeMessages(307)
        }
        reportSteps(i, i2, goalChanged, z)
        goalChanged = false
    }

    /**
     * Only works while a soft cache exists. Nonzero steps restart a 3000 ms message 291, and the
     * cache is written to StepConfig as CSV at most once every 3000 ms.
     */
    @Synchronized
    fun updateSoftCache(i: Int, i2: Int) {
        if (softCounter != null) {
            val currentTimeMillis = System.currentTimeMillis()
            if (i != 0) {
                softCounter!!.record(service, currentTimeMillis, i, i2)
                handler?.removeMessages(291)
                handler?.sendEmptyMessageDelayed(291, 3000)
            }
            if (currentTimeMillis >= lastContainerSaveTime + 3000) {
                lastContainerSaveTime = currentTimeMillis
                val config = StepConfig
                config.stepInfoContainer = softCounter!!.toCsv()
            }
        }
    }

    fun setInitialHardStep(hardStep: Int) {
        initialHardStep = hardStep
    }

    fun setSoftCounter(softCounter2: HourInfoList?) {
        softCounter = softCounter2
    }

    fun setRecord(record: DaySteps?) {
        currentRecord = record
    }

    /**
     * A non-null bundle is handed to StepConfig.restoreFromBundle; a null one is ignored.
     */
    fun saveBundle(bundle: Bundle?) {
        if (bundle != null) {
            StepConfig.restoreFromBundle(bundle)
        }
    }

    fun setUseAlgorithm(z: Boolean) {
        useAlgorithm = z
    }

    /**
     * Persists both minus flags with their counter values so loadCachedState can restore them.
     */
    fun saveCache() {
        val config = StepConfig
        config.setLastTooFastStep2(hardMinusStep)
        config.setLastTooFast2(hardMinusState)
        config.setLastMinusStep2(softMinusStep)
        config.setLastMinus2(softMinusState)
    }

    /**
     * Adds steps to the given date and hour; all three extras must be 0 or more. Today's record is
     * updated in place, saved with isMerge false and the force flag, and then cached. Any other
     * date uses its stored row or a new one and is saved with isMerge false.
     */
    fun loadExternalStep(intent: Intent) {
        val longExtra = intent.getLongExtra("DATE", -1L)
        val longExtra2 = intent.getLongExtra("HOUR", -1L)
        val longExtra3 = intent.getLongExtra("STEP", -1L)
        if (longExtra >= 0 && longExtra2 >= 0 && longExtra3 >= 0) {
            if (longExtra == currentRecord!!.date) {
                currentRecord!!.addSteps(longExtra2.toInt(), longExtra3.toInt())
                saveToDb(currentRecord, false, true)
                cacheStepInfo(currentRecord)
                return
            }
            val stepByDate = StepRecordDao.getStepByDate(service, longExtra)
            val stepInfo2 = stepByDate ?: DaySteps(-1L, longExtra, null)
            stepInfo2.addSteps(longExtra2.toInt(), longExtra3.toInt())
            saveToDb(stepInfo2, false)
        }
    }

    /**
     * Writes the record, the valid hard values, the minus flags and a positive speed into
     * StepConfig. Any pending message 294 is cancelled, since this is the write it would have
     * done. lastSensorTime is stamped so updateRecord can space out the next cache.
     */
    fun cacheStepInfo(stepInfo: DaySteps?) {
        if (handler != null) {
            handler?.removeMessages(294)
        }
        applyGoals(stepInfo)
        val config = StepConfig
        if (stepInfo != null) {
            config.stepDate = stepInfo.date
            config.stepInfoBase = stepInfo.encode(false) ?: ""
        } else {
            config.stepDate = 0L
            config.stepInfoBase = ""
        }
        config.stepInfo = ""
        // Hard values are stored only when all three are loaded, so a -1 never replaces a stored
        // value.
        if (hardSaveTime >= 0 && hardSaveDateTime >= 0 && hardSaveStep >= 0) {
            config.hardSaveTime = hardSaveTime
            config.hardSaveDateTime = hardSaveDateTime
            config.hardSaveStep = hardSaveStep
            config.hardInitStep = initialHardStep
        }
        saveCache()
        if (cachedSpeed > 0.0f) {
            config.cacheSaveSpeed = cachedSpeed
        }
        lastSensorTime = System.currentTimeMillis()
        val date = stepInfo?.date
        val steps = stepInfo?.steps
        val j = hardSaveTime
        val j2 = hardSaveDateTime
        val i = hardSaveStep
        val initialHardStep2 = initialHardStep
        logStep("cacheStepInfo: date $date, totalSteps:$steps, mHardSaveTime:$j, mHardSaveDateTime:$j2, mHardSaveStep:$i, mHardInitStep:$initialHardStep2")
    }

    fun syncData() {
        StepServiceLauncher.startServiceWithData(service, totalSteps, getRecordCalorie(), true)
    }

    /**
     * Returns false only for a null intent or an intent without extras. Each goal timestamp
     * changes only when its key is present, but each goal value is always read, so a missing key
     * resets the goal to its default, and a value of 0 or less does the same.
     */
    fun applyIntentExtras(intent: Intent?, z: Boolean): Boolean {
        if (intent == null) {
            return false
        }
        val extras = intent.extras ?: return false
        val strideLength = extras.getFloat("key_step_stride")
        extras.getFloat("key_step_duration")
        val weight = extras.getFloat("key_weight")
        val longExtra = extras.getLong("bundle_key_weight_ts", -1L)
        if (extras.containsKey("key_theme")) {
            StepNotificationHelper.displayMode = extras.getInt("key_theme", 5)
        }
        val i = stepGoal
        if (extras.containsKey("bundle_key_goal_ts")) {
            goalTs = extras.getLong("bundle_key_goal_ts", -1L)
        }
        stepGoal = extras.getInt("key_goal", 6000)
        if (stepGoal <= 0) {
            stepGoal = 6000
        }
        val i2 = timeGoalMinutes
        if (extras.containsKey("bundle_key_time_goal_ts")) {
            timeGoalTs = extras.getLong("bundle_key_time_goal_ts", -1L)
        }
        timeGoalMinutes = extras.getInt("key_time_goal", 30)
        if (timeGoalMinutes <= 0) {
            timeGoalMinutes = 30
        }
        val f = distanceKmGoal
        if (extras.containsKey("bundle_key_distance_km_goal_ts")) {
            distanceKmGoalTs = extras.getLong("bundle_key_distance_km_goal_ts", -1L)
        }
        distanceKmGoal = extras.getFloat("key_distance_km_goal", 3.0f)
        if (distanceKmGoal <= 0.0f) {
            distanceKmGoal = 3.0f
        }
        val f2 = distanceMileGoal
        if (extras.containsKey("bundle_key_distance_mile_goal_ts")) {
            distanceMileGoalTs = extras.getLong("bundle_key_distance_mile_goal_ts", -1L)
        }
        distanceMileGoal = extras.getFloat("key_distance_mile_goal", 1.0f)
        if (distanceMileGoal <= 0.0f) {
            distanceMileGoal = 1.0f
        }
        val i3 = calorieGoal
        if (extras.containsKey("bundle_key_calorie_goal_ts")) {
            calorieGoalTs = extras.getLong("bundle_key_calorie_goal_ts", -1L)
        }
        calorieGoal = extras.getInt("key_calorie_goal", 300)
        if (calorieGoal <= 0) {
            calorieGoal = 300
        }
        // Compared before set() overwrites the values, so goalChanged also reflects weight and
        // stride changes.
        val equals = weight == StepStats.weight
        val equals2 = strideLength == StepStats.strideLength
        StepStats.getDefaultInstance().set(strideLength, weight)
        if (currentRecord != null) {
            currentRecord!!.resetEntries()
            if (longExtra > 0) {
                currentRecord!!.setWeight(weight, longExtra)
            } else {
                currentRecord!!.setWeight(weight, false)
            }
        }
        goalChanged =
            i != stepGoal || i2 != timeGoalMinutes || f != distanceKmGoal || i3 != calorieGoal || f2 != distanceMileGoal || !equals || !equals2
        val i4 = extras.getInt("key_sensitivity_new")
        // Levels 1 to 5 map to thresholds from 15.0 down to 1.1, and any other level keeps the
        // current sensitivity.
        val f3 = when (i4) {
            1 -> 15.0f
            2 -> 10.0f
            3 -> 6.66f
            4 -> 2.96f
            5 -> 1.1f
            else -> sensitivity
        }
        val helper = screenHelper
        if (helper != null) {
            // With a setting activity, the level is stored in the controller and the soft counter
            // restarts at level minus 1; otherwise the threshold is changed.
            if (helper.getSettingActivity() != null) {
                if (helper.getActivityLevel() != i4) {
                    helper.setActivityLevel(i4)
                    helper.getSettingActivity()!!.refresh()
                    this@StepCounterManager.initSettingCounter(
                        helper.getSettingActivity()!!, helper.getActivityLevel() - 1
                    )
                }
            } else if (f3 != sensitivity) {
                sensitivity = f3
            }
            getSensorHelper().setThreshold(sensitivity)
            val z2 = extras.getBoolean("key_force_use_soft", false)
            // Switching the forced soft mode resets the sensors and sends message 278 with false;
            // the step timer is reset when the switch turns it on and the sensor type is above 0.
            if (z2 != StepSensorController.fallbackActive) {
                StepSensorController.fallbackActive = z2
                if (helper.getSensorType() > 0 && StepSensorController.fallbackActive) {
                    helper.resetStepTimer()
                }
                helper.resetSensors()
                if (handler != null) {
                    handler?.sendMessage(278, false)
                }
            }
        }
        // Only settings from a real intent are forwarded through message 288, not the StepConfig
        // fallback.
        if (z && handler != null) {
            handler?.sendMessage(288, extras)
        }
        return true
    }

    /**
     * Reads the soft or hard total, then posts messages 275 (400 ms) and 277 (1000 ms) only when
     * none is pending, so repeated calls keep a steady rhythm instead of pushing them later.
     */
    fun updateSteps(z: Boolean) {
        if (z) {
            updateSoftSteps()
        } else {
            updateHardSteps()
        }
        if (handler == null || !handler!!.hasMessage(275)) {
            if (handler != null) {
                handler?.sendEmptyMessageDelayed(275, 400)
            }
        }
        if (handler == null || !handler!!.hasMessage(277)) {
            if (handler != null) {
                handler?.sendEmptyMessageDelayed(277, 1000)
            }
        }
    }

    // Checks the step count against the elapsed time and drops or corrects implausible values
    fun checkStepValid(longStepInfo: TimeWindow, str: String): Boolean {
        // startTime holds steps and endTime milliseconds. The budget (i2) can stretch the window
        // once, and the loop ends because the budget is then set to 0.
        val filterResult = longStepInfo.source
        var i = 0
        var i2 = 0
        if (filterResult != null) {
            i = filterResult.steps
            i2 = filterResult.extra
        }
        var f = cachedSpeed
        if (cachedSpeed < 0.0f) {
            f = StepConfig.cacheSaveSpeed
            cachedSpeed = f
            logStep("load cached speed $f")
        }
        // Speed is capped at 1500 ms per step, matching the slowest rate the loop allows.
        if (f > 1500.0f) {
            f = 1500.0f
        }
        // The previous idle delta is added to the window and taken from the budget, so that time
        // is not counted twice.
        if (i > 0) {
            longStepInfo.endTime += i.toLong()
            i2 -= i
        }
        while (true) {
            val j = longStepInfo.endTime
            val j2 = longStepInfo.startTime
            // Slower than 1500 ms per step: the time is clamped to steps times speed, and the
            // window is accepted.
            if (j > 1500 * j2) {
                longStepInfo.endTime = (j2 * f).toInt().toLong()
                return true
            } else if (j > j2 * 50 || j2 <= 20) {
                // Accepted when there are at least 200 ms per step or at most 1000 steps; with
                // fewer than 10 steps, the speed is blended as if 100 steps had taken the old
                // speed. For example, old 600 with 5 steps in 4000 ms gives (60000 + 4000) / 105,
                // about 609.5.
                if (j >= 200 * j2 || j2 <= 1000) {
                    if (j2 < 10 && j > j2 * 50) {
                        cachedSpeed = (f * 100.0f + j.toFloat()) / (j2 + 100).toFloat()
                    }
                    return true
                } else if (i2 <= 0) {
                    logStep("$str Drop one time steps $j2$j")
                    longStepInfo.startTime = 0
                    longStepInfo.endTime = 0
                    return false
                } else {
                    longStepInfo.endTime = j + i2
                    i2 = 0
                }
            } else if (i2 <= 0) {
                logStep("$str Drop step $j2$j")
                longStepInfo.startTime = 0
                longStepInfo.endTime = 0
                return false
            } else {
                longStepInfo.endTime = j + i2
                i2 = 0
            }
        }
    }

    /**
     * Loads the cached hard state first. A negative kind carries a soft result whose eventCount is
     * used directly as the step count; any other kind takes the counter path.
     */
    fun handleCounterEvent(result: SensorFilter.FilterResult) {
        loadCachedState()
        if (result.kind < 0) {
            handleStep(result.eventCount, result.timeDelta)
        } else {
            processStepCounter(result)
        }
    }

    /**
     * Clears idleHandled before stopping, so onDestroy treats this as a requested stop and
     * reschedules alarms.
     */
    fun stopService() {
        StepSensorController.idleHandled = false
        if (service != null) {
            service?.stopSelf()
        }
    }

    /**
     * Handles the SaveRequests that saveToDb queues, one at a time under lock, and does nothing
     * once stopped. With a merge, the stored row absorbs the snapshot, and that row is written
     * when it differs. Message 295 carries the written record only when the merge changed it or
     * the write was forced; otherwise it carries null.
     */
    fun writeRecord(pack: SaveRequest) {
        synchronized(lock) {
            if (!stopped) {
                var record = pack.record
                val elapsedRealtime = SystemClock.elapsedRealtime()
                pack.log.append(" from:\n").append(record.describe())
                var z = false
                if (pack.isMerge) {
                    val backgroundHandler = service
                    val stepByDate = if (backgroundHandler != null) StepRecordDao.getStepByDate(
                        backgroundHandler,
                        record.date
                    ) else null
                    if (stepByDate != null) {
                        pack.log.append(" merge old:\n").append(stepByDate.describe())
                        stepByDate.mergeWith(record, false)
                        val z2 = stepByDate == record
                        if (!z2) {
                            record = stepByDate
                        }
                        z = !z2
                        pack.log.append(" got:\n").append(record.describe())
                    } else {
                        pack.log.append(" no old")
                    }
                } else {
                    pack.log.append(" force write")
                }
                pack.log.append(" wait time ").append(elapsedRealtime - pack.startTime)
                val backgroundHandler2 = service
                if (backgroundHandler2 != null) {
                    StepRecordDao.addStepInfo(backgroundHandler2, record)
                }
                val logInfo = pack.log.toString()
                AppLogger.appendCrashLog(service, logInfo)
                FrozenToolsUtils.sendYesterdayFrozenCheck(service, record)
                // Resets the 10-minute timer that updateRecord uses to force saves.
                lastSaveTime = System.currentTimeMillis()
                var savedRecord: DaySteps? = null
                if (z || pack.isForceWrite) {
                    savedRecord = record
                }
                if (handler != null) {
                    handler?.sendMessage(295, savedRecord)
                }
            }
        }
    }

    fun scheduleCheck(j: Long) {
        if (handler != null) {
            handler?.scheduleUpdate(j)
        }
    }

    @Synchronized
    fun logStep(str: String) {
        StepLogger.logMessage(str, handler)
    }

    /**
     * On screen-on in detector mode, the soft cache is rebuilt from the stored CSV and
     * screenOffPending is cleared, so the next accepted hardware reading is checked once against
     * it.
     */
    fun setScreenOn(z: Boolean) {
        if (screenHelper != null) {
            screenHelper?.registerSensors(z)
        }
        if (z) {
            screenHelper?.reportSensorStatus()
            if (StepSensorController.detectorMode) {
                softCounter = HourInfoList.parse(
                    service, StepConfig.stepInfoContainer, false
                )
                StepSensorController.screenOffPending = false
            }
            if (handler != null) {
                handler?.registerReceivers(service)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        logStep("onAccuracyChanged " + sensor.type + ", " + accuracy)
    }

    /**
     * Skips every event while memory is low. An enabled filter runs shake detection; otherwise
     * counter events are filtered. A non-null result is dispatched, and the controller's
     * lastCheckTime is stamped.
     */
    override fun onSensorChanged(event: SensorEvent) {
        if (StorageChecker.isMemoryLow(false)) {
            return
        }
        val sensor = event.sensor
        val filter = getSensorHelper()
        val result: SensorFilter.FilterResult?
        if (filter.isEnabled) {
            result = filter.detectShake(sensor!!, event)
            if (result != null) {
                logStep("Soft Step:" + result.eventCount)
                logSoftStep(filter.takeHistoryDump(service))
            }
            if (FrameStats.isDirty()) {
                logFrameStats(FrameStats.pollSample())
            }
        } else {
            result = filter.filter(sensor!!, event, StepSensorController.listenerRegistered)
            if (result != null) {
                val realSteps = filter.readSteps(event)
                logStep(
                    "Hard Step:" + result.eventCount + " real:" + realSteps + " stamp: " + event.timestamp / 1000000 + " ,type: "
                            + sensor.type
                )
                val log = filter.drainLog()
                if (log.length > 0) {
                    logStep(log)
                }
            }
        }
        if (result != null) {
            dispatchStep(result)
            StepSensorController.lastCheckTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * Posts the message only when none with that code is pending, so repeated calls do not push it
     * later.
     */
    fun postDelayedMessage(i: Int, j: Long) {
        if (handler == null || handler?.hasMessage(i) == false) {
            if (handler != null) {
                handler?.sendEmptyMessageDelayed(i, j)
            }
        }
    }
}
