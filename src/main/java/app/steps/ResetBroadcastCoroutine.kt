/*
 * Handles the start of a new day: it broadcasts today's date key to one package, restarts tracking
 * and clears a near-goal marker set for today. When the step service is not running, it also
 * writes a fresh record for today and zeroes the cached step flows and in-memory counters.
 */
package app.steps

import android.content.Context
import android.content.Intent
import app.attrs.StringDecoder
import app.protocol.DaySteps
import app.share.StepDataRepository
import app.pedometer.StepRecordDao
import settings.AppConfig
import app.settings2.StepConfig

// 函数 resetBroadcast：(Context, Continuation<? super Unit>) -> Object
internal suspend fun resetBroadcast(context: Context) {
    val str = DateUtils.todayKey()
    val intent = Intent(StringDecoder.decode("", "")).apply {
        putExtra(StringDecoder.decode("", ""), str)
        setPackage(StringDecoder.decode("", ""))
    }
    context.sendBroadcast(intent)
    AppSettings.startTracking2(Int.MAX_VALUE)
    if (AppConfig.getNearlyGoalDate() == str) {
        AppConfig.setNearlyGoalDate(-1L)
    }
    if (!AppSettings.isServiceRunning(context)) {
        // The new record has id -1, and its goal comes from the loaded settings at the current
        // time.
        val stepData = DaySteps(-1L, str, null)
        stepData.resetTime = System.currentTimeMillis()
        val mySettings = AppSettings.loadSettings()
        val now = System.currentTimeMillis()
        stepData.setStepGoal(mySettings, now)
        StepRecordDao.addStepInfo(context, stepData)
        StepConfig.getStepDateFlow2().emit(0L)
        StepConfig.getStepInfoFlow2().emit("")
        StepConfig.getStepInfoBaseFlow2().emit("")
        // The counters are zeroed before the repository refresh and the final save, so both see an
        // empty day.
        AppSettings.stepCount = 0
        AppSettings.counter2 = 0
        AppSettings.setPendingGoal(0L)
        AppSettings.calorieFactor2 = 0.0
        AppSettings.accumulatedValue = 0.0
        AppSettings.accumulatedCount = 0
        StepDataRepository.getInstance().refreshRecordForDate(context, str, stepData)
        // Saves zero counts, requesting auto-pause and goal-tracking refreshes but no live-stats
        // refresh or sync.
        AppSettings.saveSettings(context, 0, 0, 0.0, 0.0, refreshAutoPauseThreshold = true, needsLiveStatsSync = false, refreshGoalTracking = true, refreshLiveStats = false)
    }
}
