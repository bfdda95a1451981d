/*
 * Runs achievement checks one after another. scheduleCheck sends a type and a sequence number into
 * a channel, and a collector started when the object is first used takes the events one at a time
 * on Dispatchers.Default and runs triggerCheckAchievementReach for each. That check walks every
 * reach handler, backfills lower levels, records newly reached levels per type in memory so each
 * is acted on once per process, starts the step service, may send unlock-all notifications, and
 * ends with a local broadcast. shouldNotifyReach separately reads config flows to decide whether
 * today's steps count as a record to announce.
 */
package achievement2

import android.content.Context
import android.content.Intent
import app.share.StepServiceLauncher
import app.steps.DateUtils
import app.attrs.StringDecoder
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.milestones.AchievementGoal
import settings.AppConfig
import app.stats.Logger
import achievement3.AchievementCore
import achievement3.ReachContent
import app.core3.AppContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * 全局触发检查器，负责在各个链路触发成就检查
 */
object AchievementChecker {

    /**
     * Levels already acted on, keyed by helper type. A level found here is skipped, so its service
     * start and notifications are not repeated while the process lives.
     */
    private val reachedLevelsByType = ConcurrentHashMap<Int, MutableList<Int>>()

    /**
     * Default capacity is rendezvous, so a send suspends until the collector takes the event, and
     * checks never overlap.
     */
    private val eventChannel = Channel<Pair<Int?, Long>>()

    /**
     * Gives each scheduled event an increasing number, starting at 1.
     */
    private val sequenceCounter = AtomicLong(0)

    init {
        // This single collector is the only caller of triggerCheckAchievementReach, so the
        // per-type lists are mutated from one coroutine at a time.
        GlobalScope.launch(Dispatchers.Default) {
            eventChannel.receiveAsFlow().collect { event ->
                triggerCheckAchievementReach(event.first)
            }
        }
    }

    private suspend fun triggerCheckAchievementReach(integer: Int?) {
        val context = AppContext.appContext
        if (AchievementCore.debug) {
            Logger.getInstance().log("triggerCheckAchievementReach type= $integer")
        }
        val reachHandlers = ReachContent.loadInstances(context)
        reachHandlers.forEach { helper ->
            val isReached =
                helper.checkUpdateIsNewReached(StringDecoder.decode("", ""))

            // The result array holds the new-reach flag at index 0 and a notify time in
            // milliseconds at index 1; other types make the casts throw.
            val isNewReached = isReached[0] as Boolean
            val isNewReachedNotifyMills = isReached[1] as Long

            if (isNewReached) {
                if (AchievementCore.debug) {
                    AchievementCore.logError("triggerCheckAchievementReach:isNewReached= true, isNewReachedNotifyMills= $isNewReachedNotifyMills, helper=${helper.logTag}, level = ${helper.index}")
                }
            } else {
                if (AchievementCore.debug) {
                    AchievementCore.logDebug("triggerCheckAchievementReach:isNewReached= false, isNewReachedNotifyMills= $isNewReachedNotifyMills, helper=${helper.logTag}, level = ${helper.index}")
                }
            }
            // type 5 holds the record achievements, which are handled separately
            if (isNewReached && helper.type != 5) {
                // A notify time of 1000 gives 999; with no time it is now minus 2, so backfilled
                // levels sort just before the new one.
                val baseTime = when {
                    isNewReachedNotifyMills > 0 -> isNewReachedNotifyMills - 1
                    else -> System.currentTimeMillis() - 2
                }
                // For index 3 this marks levels 2, 1 and 0 with the same baseTime; index 0 marks
                // nothing.
                for (levelToUpdate in (helper.index - 1) downTo 0) {
                    helper.markPreviousReached(levelToUpdate, baseTime)
                }
            }
            if (isNewReached) {
                val type = helper.type
                val levels = reachedLevelsByType[type]
                if (levels != null) {
                    // Leaves only this helper's iteration, skipping the service start and every
                    // later notification step for it.
                    if (levels.contains(helper.index)) {
                        return@forEach
                    }
                    levels.add(helper.index)
                } else {
                    reachedLevelsByType[type] = mutableListOf(helper.index)
                }
                StepServiceLauncher.startServiceWithValues(context, type, helper.index, false)
                if (type == 5 && helper.index == AchievementGoal.UnlockAllAchieve.ordinal) {
                    NotificationHelper.sendSyncBroadcast(context)
                }
            }

            if (AchievementCore.debug) {
                val str = helper.logTag
                val totalProgress = helper.fetchNextReach()
                AchievementCore.logDebug("triggerCheckAchievementReach:foreach  isNewReached= $isNewReached, helper=$str\n, getNextTotalProgress=$totalProgress, reach=${helper.index}, getValue=${helper.currentDouble}")
            }
            if (isNewReached && helper.type != 5) {
                // The && short-circuits, so checkIsAllUnlocked runs only when markLevelReached
                // returns true.
                if (
                    helper.markLevelReached("_sc_notify", helper.index)
                    && AchievementCore.checkIsAllUnlocked(context)
                ) {
                    NotificationHelper.notifyCategory(
                        context,
                        AchievementGoal.UnlockAllAchieve,
                        false
                    )
                }
            }
            // For type 5, only these three goals can lead to the unlock-all notification.
            if (
                isNewReached && helper.type == 5 && (
                        helper.index == AchievementGoal.NewRecord.ordinal
                                || helper.index == AchievementGoal.FirstReachStep.ordinal
                                || helper.index == AchievementGoal.FirstWalk.ordinal
                        )
            ) {
                if (AchievementCore.checkIsAllUnlocked(context)) {
                    NotificationHelper.notifyCategory(
                        context,
                        AchievementGoal.UnlockAllAchieve,
                        false
                    )
                }
            }
        }
        // Sent once after all handlers, whether or not any level was reached.
        LocalBroadcast.getInstance(context)
            .sendBroadcast(
                Intent(StringDecoder.decode("", ""))
                    .setPackage(StringDecoder.decode("", ""))
            )
    }

    suspend fun shouldNotifyReach(context: Context, todayMaxSteps: Int): Boolean {
        return withContext(Dispatchers.Default) {
            val todayStr = DateUtils.todayKey()
            val currentRecordForRibbon = AppConfig.maxRecordFlow.first().toInt()
            val validSnapshotTime = 6000
            // The threshold is never below 6000: a stored record of 4000 gives 6000, one of 8000
            // gives 8000.
            val effectiveMinSteps = if (currentRecordForRibbon < validSnapshotTime) {
                validSnapshotTime
            } else {
                currentRecordForRibbon
            }
            val noThanItsFirstTimeUseThisWeek: Boolean

            val firstUseDate2 = AppConfig.firstUseDateFlow2.first()
            var firstUseTime = firstUseDate2
            val firstStepDate2Total = AppConfig.firstStepDateFlow2.first()
            val firstStepDate2 = firstStepDate2Total
            // A first-step date of at least 1 that precedes the first-use date replaces it.
            if (firstStepDate2 >= 1 && firstStepDate2 < firstUseDate2) {
                firstUseTime = firstStepDate2
            }

            if (firstUseTime >= 0) {
                noThanItsFirstTimeUseThisWeek = DateUtils.isSameWeek(context, firstUseTime, todayStr)
            } else {
                // With no first-use date stored, today is saved and counted as the first week, so
                // this call returns false.
                AppConfig.firstUseDateFlow2.emit(todayStr)
                noThanItsFirstTimeUseThisWeek = true
            }

            // Example: threshold 6000, 7000 steps outside the first week continues; 5000 steps
            // returns false.
            if (!(todayMaxSteps >= effectiveMinSteps && !noThanItsFirstTimeUseThisWeek)) {
                return@withContext false
            }

            val maxRecordDate = AppConfig.maxRecordDateFlow.first()
            val oldTimeRecordDate = AppConfig.maxRecordDateSourceRibbonFlow.first()

            // 7000 steps above 6000 with the record date not today is a new record; equal steps
            // need today's record date still differing from the ribbon source date.
            val newHighRecord = (todayMaxSteps > effectiveMinSteps && (todayStr != maxRecordDate || maxRecordDate != oldTimeRecordDate))
            val recordDateUnsynced = (todayMaxSteps == effectiveMinSteps && todayStr == maxRecordDate && oldTimeRecordDate != maxRecordDate)

            newHighRecord || recordDateUnsynced
        }
    }

    /**
     * Returns at once; the launched coroutine waits for the collector, and any failure to send is
     * swallowed.
     */
    fun scheduleCheck(context: Context, integer: Int?) {
        GlobalScope.launch {
            try {
                eventChannel.send(Pair(integer, sequenceCounter.incrementAndGet()))
            } catch (e: Exception) {
                //ignore
            }
        }
    }

}
