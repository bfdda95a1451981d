/*
 * Does first-launch and upgrade bookkeeping: it records first-use time and date when unset,
 * assigns a first version, records version changes against 39, stores an install date, and returns
 * the step start date key.
 */
package app.steps

import android.content.Context
import app.pedometer.StepRecordDao
import settings.AppConfig
import app.settings2.AppPrefs
import kotlinx.coroutines.flow.first

// 函数 syncLoop：(Context, Continuation<? super Long>) -> Object
internal suspend fun syncLoop(context: Context): Long {
    val firstUseTime = AppConfig.getFirstUseTimeFlow().first()
    if (firstUseTime < 0) {
        AppConfig.getFirstUseTimeFlow().emit(System.currentTimeMillis())
    }
    var stepTime = AppSettings.loadStepTime(context)
    if (stepTime < 0) {
        stepTime = DateUtils.todayKey()
        AppConfig.getFirstUseDateFlow2().emit(stepTime)
    }
    val firstVer = AppPrefs.firstVersionFlow.first()
    if (firstVer < 0) {
        val count = StepRecordDao.countRows(context)
        // Existing step rows set the first version to 0, while an empty table sets it to 39.
        AppPrefs.firstVersionFlow.emit(if (count > 0) 0 else 39)
    }
    val currentVer = AppPrefs.activeVersionFlow.first()
    if (currentVer != 39) {
        // The previous active version is saved as the last version before 39 replaces it, so this
        // runs only when the version changes.
        AppPrefs.lastVersionFlow.emit(currentVer)
        AppPrefs.activeVersionFlow.emit(39)
    }
    val verDate = AppPrefs.versionInstallDateFlow.first()
    if (verDate < 0) {
        val todayKey = DateUtils.todayKey()
        AppPrefs.versionInstallDateFlow.emit(todayKey)
    }
    return stepTime
}
