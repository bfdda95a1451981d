/*
 * Runs startup checks from the splash screen on a background IO coroutine, one after another. A
 * timestamp is recorded first. Next comes a one-off award of past achievements to existing users,
 * guarded by a stored flag. Then the database row count is compared with the cached and skipped
 * counts, which may start a sync. Last, the step-day counts are refreshed. The flag is set on
 * every path of the award check except the early exits for new users and already-processed users,
 * so the award runs until the flag is stored.
 */
package app.splash2

import android.content.Context
import android.util.Log

import achievement2.NotificationHelper

import achievement3.AchievementCore
import achievement3.ReachContent

import app.achievement2.MajorNodesAchievementHelper
import app.attrs.StringDecoder
import app.milestones.AchievementGoal
import app.pedometer.StepRecordDao
import settings.AppConfig
import app.share.StepDataRepository
import app.steps.AppSettings
import app.steps.CoroutineHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

object SplashLauncher {

    fun startChecks(context: Context) {
        // The application context is used because the GlobalScope coroutine can outlive the
        // caller, and it must not hold on to an Activity.
        val appContext = context.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            NotificationHelper.recordTimestamp()
            runMajorCheck(appContext)
            runDbCountCheck(appContext)
            AppSettings.updateStepDayCounts(appContext)
        }
    }

    private suspend fun runMajorCheck(context: Context) {
        val isNewUser = CoroutineHelper.isNewUserInstall()
        if (AchievementCore.debug) {
            Log.d(StringDecoder.decode("", ""), "splash check major, isNewUserForAchievement= $isNewUser")
        }
        // New users leave before the flag is set, so this check runs again on each launch until
        // the user no longer counts as new.
        if (isNewUser) return

        val processed = AchievementCore.readFlag(context)
        if (AchievementCore.debug) {
            Log.d(StringDecoder.decode("", ""), "splash check major, processedHistoryData= $processed")
        }
        if (processed) return

        // Only a MajorNodesAchievementHelper at index 5 can receive awards; for anything else the
        // flag is set, so the check is not repeated.
        val achievement = ReachContent.getInstanceAt(context, 5)
        if (achievement !is MajorNodesAchievementHelper) {
            AchievementCore.setFlag(context)
            return
        }
        val guideFlow = AppConfig.showGuideFlow2().first()
        if (guideFlow) {
            AchievementCore.setFlag(context)
            return
        }

        // The day count is also cached in AppSettings. FirstWalk needs days greater than 0, and
        // FirstReachStep also needs goalDate2 greater than 0. NewRecord below depends only on
        // sourceDate.
        val days = StepRecordDao.getStepDayCount(context)
        AppSettings.stepDayCount = days
        if (days > 0) {
            if (AchievementCore.debug) {
                Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
            achievement.markReachedWithNotify(AchievementGoal.FirstWalk)
            val first = AppConfig.goalDate2
            if (first > 0L) {
                if (AchievementCore.debug) {
                    Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                achievement.markReachedWithNotify(AchievementGoal.FirstReachStep)
            }
        }
        val sourceDate = AppConfig.maxRecordDateSourceRibbonFlow().first()
        if (AchievementCore.debug) {
            Log.d(StringDecoder.decode("", ""), "splash check major, sourceDate =$sourceDate")
        }
        if (sourceDate > 0L) {
            if (AchievementCore.debug) {
                Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
            achievement.markReachedWithNotify(AchievementGoal.NewRecord)
        }

        AchievementCore.setFlag(context)
    }

    private suspend fun runDbCountCheck(context: Context) {
        val dbCount = StepRecordDao.countRows(context)
        val cached = StepDataRepository.cachedRecords.size
        val skipCount = StepDataRepository.lastStepCount
        val summary = " db count $dbCount, cached $cached, skipped $skipCount"
        // A sync starts only when the database holds more rows than are cached plus skipped; for
        // example, 120 rows with 100 cached and 15 skipped gives 120 > 115, so it syncs.
        if (dbCount > cached + skipCount) {
            StepDataRepository.instance.trySync(context, null)
        }
    }
}
