/*
 * Chooses a hardware step sensor, registers the listener on it, and decides whether to hold CPU
 * wake locks so step events keep arriving while the screen is off. registerSensors tries a step
 * counter first, then a step detector. If neither is usable it falls back to SettingActivity or
 * the accelerometer, and it records the outcome in sensorType and the sign of
 * registeredSensorType. acquireWakeLock and delayCheckAlive use that sensor type, together with
 * detectorMode and the cached screen and idle state, to choose between "hard" and "soft" settings.
 * The companion object holds the wake locks and several flags, so they are shared by every
 * instance. After release the service and listener references are null, so later calls to
 * registerSensors return at once.
 */
package app.share

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Message
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import app.attrs.StringDecoder
import app.counter.StepCounterManager
import app.counter.StepRecorder
import app.events.AnalyticsLogger
import app.debug.DebugFlags
import app.protocol.HourInfoList
import app.recording.RecordingApiManager
import app.remoteconfig.RemoteConfigGate
import app.remoteconfig.SettingsStore
import app.settings2.StepConfig
import app.steps.AppLogger
import app.steps.DeviceChecks
import app.steps.ReminderScheduler
import app.steps.StepUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.SettingActivity
import stepcounter.steptracker.pedometer.calorie.service.CounterStepService
import kotlin.math.abs

/**
 * Both references are nullable because release clears them. Every method reaches the SensorManager
 * through the listener's service or through service.
 */
class StepSensorController(
    private var service: CounterStepService?,
    private var listener: StepCounterManager?
) {

    // 0 while no sensor has been chosen yet
    private var sensorType: Int = 0

    // Negative when registering the chosen sensor failed
    private var registeredSensorType: Int = -1
    /**
     * Non-null only while the SettingActivity-based counter is running. unregisterSensors and
     * resetSensors stop it and clear it, and registerSensors and checkScreenOffSoft start one only
     * when this is null.
     */
    private var settingActivity: SettingActivity? = null
    /**
     * Filled once from PowerManager.isDeviceIdleMode on the first acquireWakeLock call. No other
     * code in this class assigns it, so later calls reuse that first reading.
     */
    private var idleModeCache: Boolean? = null
    /**
     * Null means unknown. acquireWakeLock then asks PowerManager.isInteractive and falls back to
     * true (screen off) if no PowerManager is available.
     */
    private var screenOff: Boolean? = null

    /**
     * Set to true once a screen-off wake lock attempt has been made. A second attempt while it is
     * still true draws a new sequence number for logging.
     */
    private var screenOffWakeHandled: Boolean? = null

    /**
     * Counts acquisitions of the hard wake lock since the screen was last seen on. Each
     * acquireWakeLock call with the screen on resets it to 0.
     */
    private var isWakeCounter = 0

    /**
     * Passed to initSettingCounter minus one, so the default 2 becomes 1.
     */
    private var activityLevel = 2

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope. The scope is
     * cancelled only in release.
     */
    private val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.IO))

    /**
     * Delay in milliseconds before the next registration retry. It grows after each failed attempt
     * and goes back to 5000 on success.
     */
    private var retryDelay = 5000

    fun registerSensors(isInitial: Boolean) {
        // Nothing can be registered without the listener, which is also the SensorEventListener
        // passed to every registerListener call.
        val manager = listener ?: return
        val sensorManager =
            manager.getService()?.applicationContext?.getSystemService(StringDecoder.decode("", "")) as SensorManager
        manager.logStep("Start register init $isInitial")
        // Stays null when neither feature check passes. That case is told apart from a
        // registration that returned false.
        var registered: Boolean? = null
        var filterRegistered = false
        // When fallbackActive is set, hardware registration is skipped entirely and sensorType
        // keeps its current value.
        if (!fallbackActive) {
            if (manager.getService()?.applicationContext?.packageManager?.hasSystemFeature(
                    StringDecoder.decode("", "")
                ) == true
            ) {
                val stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
                registered =
                    sensorManager.registerListener(manager, stepCounter, SensorManager.SENSOR_DELAY_FASTEST, 0)
                sensorType = Sensor.TYPE_STEP_COUNTER
                manager.logStep(StringDecoder.decode("", ""))
            } else if (manager.getService()?.applicationContext?.packageManager?.hasSystemFeature(
                    StringDecoder.decode("", "")
                ) == true
            ) {
                val stepDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)
                registered =
                    sensorManager.registerListener(manager, stepDetector, SensorManager.SENSOR_DELAY_FASTEST, 0)
                sensorType = Sensor.TYPE_STEP_DETECTOR
                manager.logStep(StringDecoder.decode("", ""))
            }
            manager.logStep("Sensor type $sensorType, registered $registered")
            if (registered != null) {
                if (registered) {
                    // A successful hardware registration stops any running SettingActivity counter
                    // and removes the accelerometer listener, so only the new sensor delivers
                    // steps.
                    unregisterSensors()
                }
                if (registered) {
                    registeredSensorType = sensorType
                    retryDelay = 5000
                    val pm = manager.getService()?.applicationContext?.packageManager
                    // A step detector is also registered as a filter, but only when the step
                    // counter was chosen, activity permission is granted and the second feature
                    // check passes.
                    if (StepUtils.hasActivityPermission(manager.getService()) && sensorType == Sensor.TYPE_STEP_COUNTER && pm != null && pm.hasSystemFeature(
                            StringDecoder.decode("", "")
                        )
                    ) {
                        val stepDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)
                        filterRegistered =
                            sensorManager.registerListener(manager, stepDetector, SensorManager.SENSOR_DELAY_FASTEST, 0)
                        manager.logStep("Register DETECTOR for filter $filterRegistered")
                    }
                } else {
                    // A failure is stored as the negated type, e.g. a step counter (type 19)
                    // becomes -19, which reportSensorStatus reports as "sensor_negative_19".
                    registeredSensorType = -sensorType
                    if (DebugFlags.isEnabled(manager.getService())) {
                        // Retrying needs a live handler plus the remote-config switch. The old
                        // listener is removed first so the retry through message 278 starts clean.
                        if (manager.getHandler()?.getHandler != null && RemoteConfigGate.isRegisterRetryOn(
                                manager.getService()
                            )
                        ) {
                            val sm =
                                manager.getService()?.applicationContext?.getSystemService(StringDecoder.decode("", "")) as? SensorManager
                            sm?.unregisterListener(manager)
                            // Removing a queued 278 message first means that at most one retry is
                            // pending.
                            val isQueued = manager.getHandler()?.hasMessage(278) == true
                            if (isQueued) {
                                manager.getHandler()?.removeMessages(278)
                            }
                            manager.getHandler()?.sendMessageDelayed(
                                Message.obtain(manager.getHandler()?.getHandler!!, 278, false),
                                retryDelay.toLong()
                            )
                            // Example: the delays go 5000, 10000, and so on. When the just-used
                            // delay was 295000, the value becomes 300000, which meets the limit
                            // and resets to 5000. The log line shows the next delay, not the one
                            // just scheduled.
                            retryDelay += 5000
                            if (retryDelay >= 300 * 1000) {
                                retryDelay = 5000
                            }
                            manager.logStep("Register retry $retryDelay")
                        }
                        if (isInitial) {
                            manager.logStep(StringDecoder.decode("", ""))
                        }
                    } else {
                        if (isInitial) {
                            manager.logStep(StringDecoder.decode("", ""))
                        }
                        manager.getService()?.sendBroadcast(
                            Intent(StringDecoder.decode("", ""))
                                .setPackage(StringDecoder.decode("", ""))
                        )
                    }
                }
            } else {
                // Neither feature was present, so the accelerometer type is recorded even though
                // sensorType may still be 0. The fallback block below then runs.
                registeredSensorType = Sensor.TYPE_ACCELEROMETER
            }
        }
        manager.logStep("Register type: $registeredSensorType")
        // Cleared on every registration and set again only for a hardware sensor on a known model.
        detectorMode = false
        // A sensorType of 0 means no hardware sensor was chosen. SettingActivity is preferred when
        // the device is allowed and the class is available; otherwise the accelerometer is used.
        if (sensorType == 0) {
            if (StepUtils.isDeviceAllowed(manager.getService()) && settingActivity == null && SettingActivity.isAvailable()) {
                val activity = SettingActivity()
                settingActivity = activity
                manager.initSettingCounter(activity, activityLevel - 1)
                manager.updateSteps(true)
                manager.logStep(StringDecoder.decode("", ""))
            }
            if (settingActivity == null) {
                sensorManager.registerListener(
                    manager,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_FASTEST
                )
                manager.logStep(StringDecoder.decode("", ""))
            }
            // Set even when SettingActivity was chosen, so acquireWakeLock no longer treats the
            // sensor as absent.
            sensorType = Sensor.TYPE_ACCELEROMETER
        } else {
            // Only for a hardware sensor: known models switch to detectorMode, and other models
            // whose manufacturer check passes switch the listener to its algorithm.
            if (DeviceChecks.isKnownModelCached(manager.getService())) {
                detectorMode = true
            } else if (DeviceChecks.isManufacturerCached(manager.getService())) {
                manager.setUseAlgorithm(true)
            }
        }
        // Reflects only whether the step-detector filter listener was registered, not the main
        // sensor.
        listenerRegistered = filterRegistered
        manager.getSensorHelper().updateEnabledForType(sensorType)
        // Launched on the IO dispatcher after every registration attempt, whether or not it
        // succeeded.
        scope.launch {
            service?.let {
                RecordingApiManager.subscribeData(it)
            }
        }
    }

    /**
     * Removes the SettingActivity counter and the accelerometer listener only. The hardware step
     * sensors stay registered.
     */
    private fun unregisterSensors() {
        settingActivity?.let {
            it.stop()
            settingActivity = null
            if (StepUtils.isLoggingEnabled()) {
                AppLogger.logError(TAG, StringDecoder.decode("", ""))
            }
        }
        listener?.let {
            val manager =
                it.getService()?.applicationContext?.getSystemService(StringDecoder.decode("", "")) as? SensorManager
            manager?.let { sensorManager ->
                sensorManager.unregisterListener(
                    it,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                )
                if (StepUtils.isLoggingEnabled()) {
                    AppLogger.logError(TAG, StringDecoder.decode("", ""))
                }
            }
        }
    }

    fun setScreenOffWakeHandled(value: Boolean?) {
        screenOffWakeHandled = value
    }

    fun setScreenOff(value: Boolean?) {
        screenOff = value
    }

    fun setActivityLevel(value: Int) {
        activityLevel = value
    }

    /**
     * Unlike unregisterSensors, this removes every sensor registered for the listener and returns
     * all state to the unregistered values. After it, acquireWakeLock does nothing until
     * registerSensors runs again.
     */
    fun resetSensors() {
        settingActivity?.let {
            it.stop()
            settingActivity = null
        }
        listener?.let {
            val manager = it.getService()?.applicationContext?.getSystemService(StringDecoder.decode("", "")) as? SensorManager
            manager?.unregisterListener(it)
        }
        sensorType = 0
        registeredSensorType = -1
        listenerRegistered = false
    }

    /**
     * Decides whether to hold a partial wake lock. The "hard" setting applies to a step counter
     * unless detectorMode is on with the screen off; every other case uses the "soft" setting.
     */
    fun acquireWakeLock() {
        if (sensorType == 0) return

        var powerManager: PowerManager? = null
        val isIdle: Boolean
        // Each PowerManager lookup is skipped when a cached value exists, and one PowerManager
        // instance is reused across the idle and screen checks.
        val cachedIdle = idleModeCache
        if (cachedIdle == null) {
            powerManager = obtainPowerManager()
            if (powerManager != null) {
                idleModeCache = powerManager.isDeviceIdleMode
                isIdle = idleModeCache ?: false
            } else {
                isIdle = false
            }
        } else {
            isIdle = cachedIdle
        }

        val isScreenOff: Boolean
        val cachedScreenOff = screenOff
        if (cachedScreenOff == null) {
            if (powerManager == null) {
                powerManager = obtainPowerManager()
            }
            if (powerManager != null) {
                screenOff = !powerManager.isInteractive
            }
            if (screenOff == null) {
                screenOff = true
            }
            isScreenOff = screenOff ?: true

            // Seeded on the first screen query as the opposite of screen-off, so a first call with
            // the screen off starts as not yet handled.
            if (screenOffWakeHandled == null) {
                screenOffWakeHandled = !isScreenOff
            }
        } else {
            isScreenOff = cachedScreenOff
        }

        if (!isScreenOff) {
            isWakeCounter = 0
        }

        val needWakelock: Boolean
        if (sensorType == Sensor.TYPE_STEP_COUNTER && (!detectorMode || !isScreenOff)) {
            needWakelock = StepUtils.isHardWakelockEnabled(service).also {
                if (StepUtils.isLoggingEnabled()) {
                    Log.d(TAG, "acquireWakeLock hard $it")
                }
            }
        } else {
            needWakelock = StepUtils.isSoftWakelockEnabled(service).also {
                if (StepUtils.isLoggingEnabled()) {
                    Log.d(TAG, "acquireWakeLock soft $it")
                }
            }
        }

        // Even when the setting asks for a wake lock, none is held while the screen is on or the
        // device is idle. For example, needWakelock true, screen off and not idle is the only case
        // that keeps it.
        val finalNeedWakelock = if (needWakelock && !isScreenOff) {
            if (StepUtils.isLoggingEnabled()) {
                Log.d(TAG, StringDecoder.decode("", ""))
            }
            false
        } else if (needWakelock && isIdle) {
            if (StepUtils.isLoggingEnabled()) {
                Log.d(TAG, StringDecoder.decode("", ""))
            }
            false
        } else {
            needWakelock
        }

        // No wake lock is needed, so any held hard lock is released. On devices that fail
        // isDeviceSupported, a timed lock with the configured duration is taken instead, unless
        // the device is idle, one is still held, or the duration is not positive.
        if (!finalNeedWakelock) {
            try {
                if (wakeLock?.isHeld == true) {
                    wakeLock?.release()
                }
            } catch (e: Exception) {
            }

            if (!StepUtils.isDeviceSupported(service)) {
                if (!isIdle) {
                    try {
                        val isScreenOffHeld = screenOffWakeLock?.isHeld
                        if (isScreenOffHeld == true) {
                            return
                        }
                        val screenOffWakeTime = SettingsStore.instance.getWakeupWakelockDuration(service)
                        if (screenOffWakeTime > 0) {
                            if (powerManager == null) {
                                powerManager = obtainPowerManager()
                            }
                            powerManager?.let {
                                screenOffWakeLock = it.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, StringDecoder.decode("", ""))
                                screenOffWakeLock?.acquire(screenOffWakeTime)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        } else {
            try {
                val isWakeLockHeld = wakeLock?.isHeld
                // A new lock is created only when none is held, so repeated calls don't stack
                // acquisitions.
                if (isWakeLockHeld != true) {
                    if (screenOffWakeHandled == true) {
                        val idleWakeCount = StepUtils.nextSequenceNumber()
                        if (StepUtils.isLoggingEnabled()) {
                            Log.d(TAG, "idle try wake count $idleWakeCount")
                        }
                    }
                    screenOffWakeHandled = true
                    val maxWakelockCount = SettingsStore.instance.getMaxWakeCount(service)
                    if (StepUtils.isLoggingEnabled()) {
                        Log.d(TAG, "try screen off wakelock for wakeCount $isWakeCounter, max $maxWakelockCount")
                    }
                    // The counter is checked before it is incremented, so with a max of 3,
                    // acquisitions happen at counts 0 to 3 (four in all) and the call at count 4
                    // returns.
                    if (isWakeCounter > maxWakelockCount) {
                        return
                    }
                    if (powerManager == null) {
                        powerManager = obtainPowerManager()
                    }
                    powerManager?.let {
                        wakeLock = it.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, StringDecoder.decode("", ""))
                        // Acquired without a timeout. It stays held until a later call takes the
                        // release branch, or until release runs.
                        wakeLock?.acquire()
                        isWakeCounter++
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The cast fails with an exception, rather than returning null, if the service returns a
     * non-PowerManager object.
     */
    private fun obtainPowerManager(): PowerManager? {
        return service?.applicationContext?.getSystemService(StringDecoder.decode("", "")) as PowerManager?
    }

    /**
     * Removes any queued message 280 and cancels reminder 11. rescheduleAlarm pairs this with
     * setting reminder 11 again.
     */
    fun scheduleFirstAlarm() {
        listener?.getHandler()?.removeMessages(280)
        ReminderScheduler.cancel2(service, 11)
    }

    /**
     * Removes any queued message 281 and cancels reminder 12 before delayCheckAlive possibly
     * schedules job 12 again.
     */
    fun scheduleSecondAlarm() {
        listener?.getHandler()?.removeMessages(281)
        ReminderScheduler.cancel2(service, 12)
    }

    fun reportSensorStatus() {
        // Joins manufacturer, device, model and OS release with underscores to form the event
        // parameter.
        val modelInfo = Build.MANUFACTURER + "_" + Build.DEVICE + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE
        if (registeredSensorType < 0) {
            AnalyticsLogger.logEventWithParam(
                service, "sensor_negative_${abs(registeredSensorType)}", modelInfo, null
            )
        } else {
            AnalyticsLogger.logEventWithParam(
                service, "sensor_$registeredSensorType", modelInfo, null
            )
        }
    }

    /**
     * Queues message 293 at once when the last check is more than 5 minutes (300000 ms) old. For
     * example, a check at 1000000 and now at 1400000 gives a gap of 400000, which triggers it. A
     * lastCheckTime of 0 means no check yet, so nothing is queued.
     */
    fun reRegisterIfStale() {
        val now = SystemClock.elapsedRealtime()
        val manager = listener
        if (manager != null) {
            val checkedAt = lastCheckTime
            if (checkedAt != 0L && now - checkedAt > 5 * 60 * 1000) {
                val h = manager.getHandler()
                if (h == null || !h.hasMessage(293)) {
                    if (manager.isUseAlgorithm()) {
                        // When the algorithm is in use, the full gap since the last check is
                        // passed to StepRecorder.
                        StepRecorder.setMaxDelay(now - lastCheckTime)
                    }
                    // Throws if the listener has no record.
                    val today = manager.getRecord()!!
                    manager.logStep("checkReRegisterListeners at ${today.steps}")
                    manager.getHandler()?.sendEmptyMessageDelayed(293, 0)
                }
            }
        }
    }

    /**
     * When no handler exists the condition passes but nothing is sent, because the send call is
     * null-safe.
     */
    fun postDelayedCheck() {
        listener?.let {
            val handler = it.getHandler()
            if (handler == null || !handler.hasMessage(280)) {
                val message = Message.obtain()
                message.what = 280
                handler?.sendMessageDelayed(message, 100)
            }
        }
    }

    /**
     * Same de-duplication as postDelayedCheck, but for message 279 with a 20 ms delay.
     */
    fun postQuickCheck() {
        listener?.let {
            val handler = it.getHandler()
            if (handler == null || !handler.hasMessage(279)) {
                val message = Message.obtain()
                message.what = 279
                handler?.sendMessageDelayed(message, 20)
            }
        }
    }

    fun rescheduleAlarm() {
        scheduleFirstAlarm()
        val delay = StepUtils.getAliveCheckInterval(service)
        ReminderScheduler.setAlarm(service, 11, delay)
    }

    fun delayCheckAlive() {
        scheduleSecondAlarm()
        // && binds tighter than ||, so this reads: not a step counter, or detectorMode with the
        // screen off or unknown. It matches the hard/soft choice in acquireWakeLock.
        if (sensorType != Sensor.TYPE_STEP_COUNTER || detectorMode && (screenOff ?: true)) {
            val result = StepUtils.isSoftFreqCheckEnabled(service)
            if (StepUtils.isLoggingEnabled()) {
                Log.d(TAG, "delayCheckAliveFreq soft $result")
            }
            if (result) {
                ReminderScheduler.scheduleJob(
                    service,
                    12,
                    StepUtils.getAliveCheckInterval2(service)
                )
            }
        } else {
            val result = StepUtils.isHardFreqCheckEnabled(service)
            if (StepUtils.isLoggingEnabled()) {
                Log.d(TAG, "delayCheckAliveFreq hard $result")
            }
            if (result) {
                ReminderScheduler.scheduleJob(
                    service,
                    12,
                    StepUtils.getAliveCheckInterval2(service)
                )
            }
        }
    }

    /**
     * Only in detectorMode. Pending steps from the current soft counter are processed unless
     * screenOffPending is set, then the soft counter is replaced with one starting now.
     */
    fun checkScreenOffSoft() {
        if (!detectorMode) return
        if (listener?.getSoftCounter() != null && !screenOffPending) {
            listener?.processScreenOffSteps(0)
        }
        if (StepUtils.isLoggingEnabled()) {
            Log.d(TAG, "doCheckScreenOffSoft at ${listener?.getRecord()?.steps}")
        }
        listener?.setSoftCounter(HourInfoList(System.currentTimeMillis()))
        // Starts the SettingActivity counter if none is running, the same way registerSensors
        // does, then clears screenOffPending.
        if (settingActivity == null && SettingActivity.isAvailable()) {
            val activity = SettingActivity()
            settingActivity = activity
            listener?.initSettingCounter(activity, activityLevel - 1)
            listener?.updateSteps(true)
            listener?.logStep(StringDecoder.decode("", ""))
        }
        screenOffPending = false
    }

    fun resumeScreenOffSoft() {
        // Runs only in detectorMode and only while no screen-off pass is pending.
        if (!detectorMode || screenOffPending) return
        listener?.processScreenOffSteps(0)
    }

    fun cancelAlarm() {
        ReminderScheduler.updateDateChange(service)
    }

    fun restartIfIdle() {
        // Re-registers from scratch only when neither SettingActivity nor detectorMode is active.
        if (settingActivity == null && !detectorMode) {
            resetSensors()
            registerSensors(false)
        }
    }

    fun getScreenOff(): Boolean? = screenOff

    fun getSettingActivity(): SettingActivity? = settingActivity

    fun getSensorType(): Int = sensorType

    fun getActivityLevel(): Int = activityLevel

    fun resetStepTimer() {
        // Long.MAX_VALUE is the largest value a Long can hold.
        StepConfig.hardSaveTime = Long.MAX_VALUE
    }

    /**
     * Cancels the coroutine scope first, releases whichever wake locks are held, unregisters
     * everything, then drops the references. The wake locks live in the companion object, so this
     * releases them for all instances.
     */
    fun release() {
        try {
            scope.cancel()
        } catch (e: Exception) {
            if (StepUtils.isLoggingEnabled()) {
                Log.d(TAG, StringDecoder.decode("", ""), e)
            }
        }
        wakeLock?.let {
            if (it.isHeld) {
                it.release()
                wakeLock = null
            }
        }
        screenOffWakeLock?.let {
            if (it.isHeld) {
                it.release()
                screenOffWakeLock = null
            }
        }
        resetSensors()
        service = null
        listener = null
    }

    companion object {
        @JvmField
        val TAG: String = StringDecoder.decode("", "")

        /**
         * Both wake locks are shared across instances. acquireWakeLock checks isHeld before
         * creating or replacing them.
         */
        private var wakeLock: PowerManager.WakeLock? = null
        private var screenOffWakeLock: PowerManager.WakeLock? = null
        /**
         * Set by registerSensors to the step-detector filter result and cleared by resetSensors.
         */
        var listenerRegistered = false

        @JvmField
        var detectorMode = false

        @JvmField
        var screenOffPending = false
        var idleHandled = false
        /**
         * Read by reRegisterIfStale as an elapsedRealtime timestamp, where 0 means never checked.
         * This class does not assign it.
         */
        var lastCheckTime: Long = 0L
        var fallbackActive = false
    }
}
