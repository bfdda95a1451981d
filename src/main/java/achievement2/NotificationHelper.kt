/*
 * Manages the achievement and step notifications. It posts category notifications through
 * ReachContent and cancels them by fixed ids. It schedules an 18:00 daily reminder alarm and
 * copies achievement resources into a cache folder. Stored state lives in two DisplaySettings
 * flows: count holds a day key that is written once, and tag holds a ReachGoalCounts JSON that
 * saveDayRecord updates only while the record time matches that key. In the sync path,
 * syncAchievementsIfNeeded may start the step service, then refreshAfterSync refreshes
 * achievements and fires the FirstWalk and FirstReachStep notifications.
 */
package achievement2

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.achievement2.MajorNodesAchievementHelper
import app.attrs.StringDecoder
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import app.flow2.FlowAwaiter
import app.health.UserPrefs
import app.io.AchResInputStream
import app.milestones.AchievementGoal
import app.milestones.ComboDaysGoal
import app.milestones.DailyStepGoal
import app.milestones.DistanceKmGoal
import app.milestones.DistanceMileGoal
import app.milestones.LevelGoal
import app.milestones.TotalDaysGoal
import app.protocol.DaySteps
import settings.AppConfig
import app.settings2.DisplaySettings
import app.share.StepDataRepository
import app.share.StepServiceLauncher
import app.steps.AppSettings
import app.steps.StepUtils
import app.pedometer.StepRecordDao
import app.steps.DateUtils
import app.steps.ReminderScheduler
import achievement3.AchievementCore
import achievement3.ReachContent
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar

object NotificationHelper {

    /**
     * One-shot flag: setPendingSync raises it and sendPendingBroadcast clears it before
     * broadcasting, so each raise yields at most one broadcast.
     */
    private var pendingSync = false
    /**
     * While this is false, sendSyncBroadcast sends its local broadcast on every call; nothing in
     * this object sets it.
     */
    @JvmField
    var configSent = false
    @JvmField
    val titleText = StringDecoder.decode("", "")

    // the streak-break request's action: blank, it was the today's-progress request (action "" and flag "")
    @JvmField
    val assetFileName: String = StringDecoder.decode("", "").ifEmpty { ::assetFileName.name }

    @JvmStatic
    suspend fun notifyCategory(context: Context, cate: AchievementGoal, flag: Boolean? = true): Any? {
        // A true flag refreshes every ReachContent category first, except for FirstReachStep,
        // NewRecord and UnlockAllAchieve. A false or null flag skips the refresh. The result of
        // sendDefaultNotification is returned unchanged.
        if (flag == true && cate != AchievementGoal.FirstReachStep && cate != AchievementGoal.NewRecord
            && cate != AchievementGoal.UnlockAllAchieve) {
            ReachContent.refreshAll(context)
        }
        return ReachContent.sendDefaultNotification(context, cate)
    }

    @JvmStatic
    fun scheduleDailyReminder(context: Context) {
        // Cancels the alarm with request code 32 before setting it again under the same code.
        ReminderScheduler.cancel2(context, 32)

        val triggerTime = getEveningTimeMillis()
        val interval = triggerTime - System.currentTimeMillis()
        // Once 18:00 today has passed, a day is added. At 20:00 the interval is minus 2 hours, so
        // the alarm fires in 22 hours. An interval of exactly zero is also moved to the next day.
        val actualInterval = if (interval <= 0) interval + AlarmManager.INTERVAL_DAY else interval
        ReminderScheduler.setAlarm(context, 32, actualInterval)
    }

    /**
     * Returns true only when the combo count is above 1 and today's counter is still below the
     * loaded step target. For example, a 3-day combo at 4000 of 6000 steps passes, while a 1-day
     * combo or a reached goal does not.
     */
    private suspend fun canShowInterruptComboNotification(context: Context): Boolean {
        if (AchievementCore.debug) {
            AchievementCore.logDebug("canShowInterruptComboNotification: LAST_COMBOS=${StepUtils.comboCount}, " +
                "STEPS=${AppSettings.counter}, Goal=${AppSettings.loadSettings()}")
        }

        if (StepUtils.comboCount > 1) {
            val currentSteps = AppSettings.counter
            val stepTarget = AppSettings.loadSettings()

            if (currentSteps < stepTarget) {
                return true

            } else {
                if (AchievementCore.debug) {
                    AchievementCore.logDebug(StringDecoder.decode("", ""))
                }
                return false
            }
        }

        if (AchievementCore.debug) {
            AchievementCore.logDebug(StringDecoder.decode("", ""))
        }
        return false
    }

    @JvmStatic
    fun cancelNotifications(context: Context, type: Int? = null, subType: Int? = null) {
        // Returns silently when the system service is unavailable, so nothing is cancelled.
        val notificationManager = context.applicationContext
            .getSystemService(StringDecoder.decode("", "")) as NotificationManager?
            ?: return
        // Type 5 with a sub type inside the entries' range cancels just that achievement, and an
        // out-of-range sub type cancels nothing. Any other type cancels id type plus 10000; for
        // example, type 9 gives 10009, the id cancelPlanNotification uses.
        if (type != null) {
            when (type) {
                5 -> {
                    // Without a sub type, every notification is cancelled below
                    if (subType != null) {
                        if (subType in AchievementGoal.entries.indices) {
                            val cate = AchievementGoal.entries[subType]
                            notificationManager.cancel(notificationIdFor(cate))
                        }
                        return
                    }
                }
                else -> {
                    notificationManager.cancel(type + 10000)
                    return
                }
            }
        }

        // A null type, or type 5 with no sub type, reaches here: it clears the step id 10000 that
        // cancelStepNotification uses, then the same ids cancelAchievementNotifications clears.
        notificationManager.cancel(10000)

        notificationManager.cancel(10001)
        notificationManager.cancel(10002)
        notificationManager.cancel(10003)
        notificationManager.cancel(10004)

        for (cate in AchievementGoal.entries) {
            val idAch = notificationIdFor(cate)
            notificationManager.cancel(idAch)
        }
    }

    @JvmStatic
    fun cancelAchievementNotifications(context: Context) {
        // Cancels the same ids as the full path of cancelNotifications but keeps 10000, the step
        // notification, and leaves the plan id 10009 alone.
        val notificationManager = context.applicationContext
            .getSystemService(StringDecoder.decode("", "")) as NotificationManager?
            ?: return

        notificationManager.cancel(10001)
        notificationManager.cancel(10002)
        notificationManager.cancel(10003)
        notificationManager.cancel(10004)

        for (cate in AchievementGoal.entries) {
            val idAch = notificationIdFor(cate)
            notificationManager.cancel(idAch)
        }
    }


    @JvmStatic
    fun cancelPlanNotification(context: Context) {
        val notificationManager = context.applicationContext
            .getSystemService(StringDecoder.decode("", "")) as NotificationManager? ?: return
        notificationManager.cancel(10009)
    }

    @JvmStatic
    fun cancelStepNotification(context: Context) {
        val notificationManager = context.applicationContext
            .getSystemService(StringDecoder.decode("", "")) as NotificationManager? ?: return
        notificationManager.cancel(10000)
    }

    private suspend fun anyPastThreshold(list: ArrayList<DaySteps>?): Boolean {
        // Waits for the current step goal, then checks whether any day reaches it; steps equal to
        // the goal count. A null list falls back to the repository's list, and an empty list gives
        // false.
        val target = FlowAwaiter.awaitValue(AppConfig.stepGoalFlow)
        val items = list ?: StepDataRepository.dayStepsList()
        return items.any { it.steps >= target }
    }

    private fun copyAssetToFile(context: Context, assetName: String, destPath: String): Boolean {
        // Reads achievement/assetName through AchResInputStream and writes the whole content to
        // destPath. It returns true once the write call has returned, while any exception is
        // printed and otherwise yields false.
        val assets = context.assets
        var copied = false
        try {
            AchResInputStream(assets.open("achievement/$assetName")).use { inputStream ->
                val buffer = inputStream.readBytes()
                FileOutputStream(destPath).use { outputStream ->
                    outputStream.write(buffer)
                    copied = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return copied
    }

    private fun copyFileIfExists(srcPath: String, destPath: String): Boolean {
        val srcFile = File(srcPath)
        var copied = false
        if (!srcFile.exists() || !srcFile.isFile) return copied
        try {
            val destFile = File(destPath)
            // An already existing destination counts as available even if the copy fails
            if (destFile.exists() && destFile.isFile) {
                copied = true
            }
            // The source is read fully before the destination stream opens, so a failed read
            // leaves an existing destination file untouched.
            AchResInputStream(FileInputStream(srcFile)).use { inputStream ->
                val buffer = inputStream.readBytes()
                FileOutputStream(destPath).use {
                    it.write(buffer)
                    copied = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return copied
    }

    @JvmStatic
    suspend fun decryptAchievementResource(context: Context, fileName: String, fromAssets: Boolean): String {
        // Output always goes to cacheDir/decAchRes/fileName, and an empty string means no file is
        // available. Downloaded files are refused while a download is running, but assets are
        // copied regardless.
        if (AchResDownloadUtil.isDownloading() && !fromAssets) {
            return ""
        }

        val decDirPath = context.cacheDir.absolutePath + File.separator + "decAchRes" + File.separator
        File(decDirPath).apply { if (!exists()) mkdirs() }
        val outPath = decDirPath + fileName

        if (fromAssets) {
            if (copyAssetToFile(context, fileName, outPath)) return outPath
            return ""
        }

        // Downloaded resources are taken from the current version directory of AchResDownloadUtil.
        val downloadedPath =
            AchResDownloadUtil.getCurrentVersionDir(context) + File.separator + fileName
        if (copyFileIfExists(downloadedPath, outPath)) return outPath
        return ""
    }

    // Achievement category notification ids start at 10500
    @JvmStatic
    fun notificationIdFor(cate: AchievementGoal): Int = cate.ordinal + 10500

    /**
     * Gives 18:00:00.000 today in the default time zone, which may already be in the past;
     * scheduleDailyReminder moves such a time to the next day.
     */
    private fun getEveningTimeMillis(): Long = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 18); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(
            Calendar.MILLISECOND,
            0
        )
    }.timeInMillis.let { timeInMillis -> timeInMillis }

    /**
     * Holds the ReachGoalCounts JSON, and an empty value means nothing has been saved.
     */
    private suspend fun readStringPref(): String = FlowAwaiter.awaitValue(DisplaySettings.tag)

    @JvmStatic
    fun sendSyncBroadcast(context: Context) {
        if (!configSent) {
            LocalBroadcast.getInstance(context).sendBroadcast(Intent(StringDecoder.decode("", "")).setPackage(StringDecoder.decode("", "")))
        }
    }

    /**
     * Returns the day key that recordTimestamp stores in DisplaySettings.count; zero or less means
     * it is not yet set.
     */
    suspend fun getLastSyncTime(): Long = FlowAwaiter.awaitValue(DisplaySettings.count)

    suspend fun getBadgeCount(context: Context): Int {
        val json = readStringPref()
        // An empty JSON gives 0 without any parsing.
        if (json.isNotEmpty()) return ReachGoalCounts.totalCount(context, json)
        return 0
    }

    suspend fun saveDayRecord(context: Context, recordTime: Long, key: Int, value: Int) {
        // Writes only when recordTime equals the stored day key and hasFirstWalk is false. The
        // key's count is put into the existing or a new ReachGoalCounts, and the JSON is emitted
        // back into tag.
        if (recordTime != getLastSyncTime()) return
        if (AchievementCore.hasFirstWalk(context)) return
        val oldJson = readStringPref()
        val updated = if (oldJson.isEmpty()) {
            ReachGoalCounts().apply { counts.put(key, value) }
        } else {
            ReachGoalCounts.fromJson(oldJson).apply { counts.put(key, value) }
        }
        emitString(ReachGoalCounts.toJson(updated))
    }

    private suspend fun emitString(value: String) { DisplaySettings.tag.emit(value) }

    suspend fun recordTimestamp() {
        // Only the first call stores today's key. Later calls see a positive value and return, so
        // the key stays fixed.
        if (getLastSyncTime() > 0) return
        DisplaySettings.count.emit(DateUtils.todayKey())
    }

    suspend fun syncAchievementsIfNeeded(context: Context) {
        // The step service starts with assetFileName as its action only when syncSteps returns
        // false and the combo check passes.
        if (AppSettings.syncSteps()) {
            return
        }

        if (!canShowInterruptComboNotification(context)) {
            return
        }
        StepServiceLauncher.startServiceWithActionWhenAllowed(context, assetFileName, false)
    }

    suspend fun refreshAfterSync(context: Context, firstWalk: Boolean, loggingCheck: Boolean, list: ArrayList<DaySteps>?) {
        // The config and refresh broadcasts go out only when loggingCheck is set and logging is
        // enabled. stepDayCount is then re-read from the record table.
        if (loggingCheck && AppSettings.isLoggingEnabled()) {
            AppSettings.refreshSplashStyle(context)
            context.sendBroadcast(Intent("stepcounter.steptracker.pedometer.calorie.BROADCAST_EXTRA_CONFIG")
                .setPackage("stepcounter.steptracker.pedometer.calorie"))
            context.sendBroadcast(Intent("stepcounter.steptracker.pedometer.calorie.BROADCAST_CONFIG_UNIT_TYPE_CHANGE")
                .setPackage("stepcounter.steptracker.pedometer.calorie"))
            LocalBroadcast.getInstance(context).sendBroadcast(Intent("stepcounter.steptracker.pedometer.calorie.ACTION_LOCAL_BROADCAST_REFRESH_PLAN"))
            LocalBroadcast.getInstance(context).sendBroadcast(Intent("stepcounter.steptracker.pedometer.calorie.ACTION_LOCAL_BROADCAST_AFTER_SYNC_DONE"))
            AppSettings.stepDayCount = StepRecordDao.getStepDayCount(context)
        }
        // Everything after this needs the helper at index 5 to be a MajorNodesAchievementHelper;
        // otherwise only the broadcasts above happen.
        val helper = ReachContent.getInstanceAt(context, 5)
        if (helper !is MajorNodesAchievementHelper) {
            return
        }
        ReachContent.refreshAll(context)

        if (firstWalk) {
            if (!helper.isReached(AchievementGoal.FirstWalk)) {
                // Passes false so that notifyCategory does not refresh again right after the
                // refreshAll above.
                notifyCategory(context, AchievementGoal.FirstWalk, false)
            }
        }
        // FirstReachStep fires at most once. It is skipped when already reached, and otherwise
        // sent only if some day in the list met the goal.
        if (helper.isReached(AchievementGoal.FirstReachStep)) {

            return
        }
        if (!anyPastThreshold(list)) {
            return
        }
        notifyCategory(context, AchievementGoal.FirstReachStep, false)
    }

    suspend fun refreshAll(context: Context, firstWalk: Boolean, loggingCheck: Boolean) {
        // Passes the repository's day list explicitly, so anyPastThreshold checks that same list.
        refreshAfterSync(context, firstWalk, loggingCheck, StepDataRepository.dayStepsList())
    }

    fun setPendingSync(flag: Boolean) {
        pendingSync = flag
    }

    fun sendPendingBroadcast(context: Context?) {
        // The flag is cleared before sending, so with a null context the pending state is still
        // used up and nothing is sent.
        if (!pendingSync) return
        pendingSync = false
        val intent = ReminderScheduler.buildAlarmIntent(32)
        context?.sendBroadcast(
            intent.setPackage(StringDecoder.decode("", ""))
        )
    }

    fun getCategoryName(context: Context, type: Int, index: Int): String {
        // The type picks the goal enum, and type 4 picks km or mile by heightUnit 0. The index
        // picks the entry. An out-of-range index or an unknown type returns an empty string; for
        // example, type 5 with index 0 gives the first AchievementGoal name.
        return when (type) {
            0 -> { try { LevelGoal.entries[index].name } catch (_: Exception) { "" } }
            1 -> { try { DailyStepGoal.entries[index].name } catch (_: Exception) { "" } }
            2 -> { try { ComboDaysGoal.entries[index].name } catch (_: Exception) { "" } }
            3 -> { try { TotalDaysGoal.entries[index].name } catch (_: Exception) { "" } }
            4 -> {
                try { if (UserPrefs.heightUnit == 0) DistanceKmGoal.entries[index].name
                else DistanceMileGoal.entries[index].name } catch (_: Exception) { "" }
            }
            5 -> { try { AchievementGoal.entries[index].name } catch (_: Exception) { "" } }
            else -> ""
        }
    }
}
