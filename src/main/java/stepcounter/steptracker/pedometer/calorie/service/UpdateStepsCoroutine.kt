/*
 * Applies one step-update bundle. Its values are copied into AppSettings, and the service's cached
 * steps and calorie value decide whether a refresh message is posted. The update is then recorded
 * through StepDataRepository, and a sync is attempted on a new day, an empty cache, a first data
 * point or a pedometer start. Finally, main-handler message 200 and delay-handler message 302 are
 * rescheduled.
 */
package stepcounter.steptracker.pedometer.calorie.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import app.attrs.StringDecoder
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import app.share.StepDataRepository
import app.share.StepServiceLauncher
import app.steps.AppSettings
import app.steps.DateUtils
import app.steps.StepStats

suspend fun updateStepsCoroutine(data: Bundle, service: NotificationStepService, context: Context) {
    val steps = data.getInt(StepServiceLauncher.textConstV, 0)
    val totalSteps = data.getInt(StringDecoder.decode("", ""), 0)
    val dayStarted = data.getDouble(StepServiceLauncher.textConstX, 0.0)
    val idleMs = data.getDouble(StringDecoder.decode("", ""), 0.0)
    // The old counter is kept so runFirstWalkCheck can compare the previous and new step counts.
    val oldCounter = AppSettings.counter
    AppSettings.counter = steps
    AppSettings.stepCount = totalSteps
    AppSettings.calorieFactor = dayStarted
    AppSettings.calorieFactor2 = idleMs
    AppSettings.distance = StepStats.getInstance().stepsToDistance(steps).toDouble()
    // The goal counts as reached when steps meet the value from loadSettings; 8000 steps against
    // 8000 gives 1, and 7999 gives 0.
    AppSettings.goalReached = if (steps >= AppSettings.loadSettings()) 1 else 0
    NotificationStepService.runFirstWalkCheck(service, context, oldCounter, steps)

    // A new day or an empty record cache forces a sync further down
    val today = DateUtils.todayKey()
    var needHistory = false
    if (AppSettings.getLastRunTime() != today) {
        AppSettings.setPendingGoal(today)
        needHistory = true
    } else if (StepDataRepository.getCachedRecords().isEmpty()) {
        needHistory = true
    }

    // Post an update when the values changed or the last one is more than 500 ms old
    val changed = steps != NotificationStepService.getLastSteps(service) ||
        dayStarted != NotificationStepService.getLastCalorie(service) ||
        SystemClock.elapsedRealtime() > NotificationStepService.getLastUpdateTime(service) + 500
    if (changed) {
        NotificationStepService.setLastSteps(service, steps)
        NotificationStepService.setLastCalorie(service, dayStarted)
        // Removing any pending 201 first keeps at most one refresh queued. With steps unchanged,
        // an update 300 ms after the last one posts nothing, while one at 600 ms posts.
        NotificationStepService.getMainHandler(service)?.removeMessages(201)
        NotificationStepService.getMainHandler(service)?.obtainMessage(201)?.sendToTarget()
    }

    val isFirstDataPoint = data.getBoolean(StepServiceLauncher.textConstY, false)
    // The Boolean result seeds needUpload; true skips re-arming message 200 unless trySync below
    // returns false.
    val saved = StepDataRepository.getInstance().recordStep(
        service, NotificationStepService.getLastSteps(service), totalSteps,
        idleMs, NotificationStepService.getLastCalorie(service), isFirstDataPoint,
        NotificationStepService.getMainHandler(service)
    )

    LocalBroadcast.getInstance(service).sendBroadcast(Intent(StringDecoder.decode("", "")))
    val pedometerOn = data.getBoolean(StringDecoder.decode("", ""), false)
    var needUpload = saved
    if (pedometerOn) AppSettings.emitInitialSteps()
    // Any of these three cases replaces needUpload with trySync's result.
    if (pedometerOn || needHistory || isFirstDataPoint) {
        needUpload = StepDataRepository.getInstance().trySync(context, NotificationStepService.getMainHandler(service))
    }
    // When nothing reported true, message 200 is re-armed after refreshIntervalMs, replacing any
    // pending copy.
    if (!needUpload) {
        NotificationStepService.getMainHandler(service)?.removeMessages(200)
        NotificationStepService.getMainHandler(service)?.sendEmptyMessageDelayed(200, StepDataRepository.refreshIntervalMs)
    }
    // Message 302 is pushed back on each update, so it fires only 1000 ms after the last update in
    // a burst.
    NotificationStepService.getDelayHandler(service)?.removeMessages(302)
    NotificationStepService.getDelayHandler(service)?.sendEmptyMessageDelayed(302, 1000L)
}
