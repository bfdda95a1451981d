/*
 * Tracks weekly step progress in SettingsCache strings keyed by the date key of the current week's
 * start. checkWeeklyReward marks today in a seven-bit mask. Once three days are marked, it logs an
 * event and may show an alert through countStepsInRange, whose result is stored in
 * SettingsCache.priority. updateWeeklyRecord counts the days at or over their goal in the records
 * passed to it. Both methods first call getFirstDayOfWeek and isActivityEligible, which refuses
 * splash, empty and open-ad screens and sets the blocked flag. handleStreakReset and markDayActive
 * share SettingsCache.maxCount.
 */
package app.events

import android.app.Activity
import android.content.Context
import android.util.Log
import app.attrs.StringDecoder
import app.protocol.DaySteps
import app.share.ActivityTracker
import app.share.SettingsCache
import app.share.StepDataRepository
import app.steps.AppSettings
import app.steps.DateUtils
import stepcounter.steptracker.pedometer.calorie.ads.OpenAdLoadingActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.EmptyActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.SplashInActivity
import java.util.Calendar
import java.util.Locale

object WeeklyStepHelper {
    /**
     * Set true by isActivityEligible when it refuses because of a splash-type activity or a
     * started count of zero; only setBlocked changes it back.
     */
    private var blocked = false
    /**
     * -1 means not yet loaded; once set, the value is kept for the life of the process.
     */
    private var cachedFirstDayOfWeek = -1


    /**
     * Reads the memory cache, then SettingsCache.retryCount, and only if both are -1 stores
     * today's weekday, 1 for Sunday through 7 for Saturday, in both. The weekday of the first
     * successful call therefore becomes the week start from then on. Returns -1 when nothing is
     * cached and context is null.
     */
    fun getFirstDayOfWeek(context: Context?): Int {
        if (cachedFirstDayOfWeek != -1) return cachedFirstDayOfWeek
        if (context == null) return -1

        val saved = SettingsCache.retryCount
        if (saved != -1) {
            cachedFirstDayOfWeek = saved
            return saved
        }

        val cal = Calendar.getInstance()

        val day = when (cal.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> 1
            Calendar.MONDAY -> 2
            Calendar.TUESDAY -> 3
            Calendar.WEDNESDAY -> 4
            Calendar.THURSDAY -> 5
            Calendar.FRIDAY -> 6
            Calendar.SATURDAY -> 7
            else -> 1
        }

        SettingsCache.retryCount = day
        cachedFirstDayOfWeek = day

        if (AppSettings.isLoggingEnabled()) {
            Log.d(
                StringDecoder.decode("1509"),
                day.toString() + StringDecoder.decode("1507") + AppSettings.isPedometerAvailable(
                    context
                )
            )
        }

        return day
    }

    /**
     * Counts the records in [startKey, endKey] whose goal flag is set and passes the count to
     * AlertHelper, with onAdResult as the callback. Records must be newest first, because the loop
     * stops at the first one older than startKey.
     */
    private fun countStepsInRange(
        context: Context,
        startKey: Long,
        endKey: Long
    ) {
        val cachedRecords = StepDataRepository.getCachedRecords()
        var completedDays = 0

        for (record in cachedRecords) {
            if (record.date < startKey) break

            if (record.date in startKey..endKey) {
                if (record.isStepGoalReached) {
                    completedDays++
                }
            }
        }

        AlertHelper.showAlert(
            context,
            StringDecoder.decode("1513"),
            StringDecoder.decode("1512"),
            completedDays.toString()
        ) { success: Boolean ->
            this.onAdResult(
                success
            )
        }
    }

    /**
     * A success sets SettingsCache.priority to 1, which checkWeeklyReward reads as the weekly
     * reward already claimed for this week.
     */
    private fun onAdResult(success: Boolean) {
        if (success) {
            if (AppSettings.isLoggingEnabled()) {
                Log.d(
                    StringDecoder.decode("1510"),
                    StringDecoder.decode("1508")
                )
            }
            SettingsCache.priority = 1
        } else {
            if (AppSettings.isLoggingEnabled()) {
                Log.e(
                    StringDecoder.decode("1510"),
                    StringDecoder.decode("1492")
                )
            }
        }
    }

    fun checkWeeklyReward(context: Context?) {
        if (AppSettings.isLoggingEnabled()) {
            Log.d(
                StringDecoder.decode("1493"),
                StringDecoder.decode("1550")
            )
        }

        if (context == null) {
            if (AppSettings.isLoggingEnabled()) {
                Log.e(
                    StringDecoder.decode("1493"),
                    StringDecoder.decode("1552")
                )
            }
            return
        }

        getFirstDayOfWeek(context)
        val firstDay = getFirstDayOfWeek(context)
        if (firstDay == -1) {
            if (AppSettings.isLoggingEnabled()) {
                Log.e(
                    StringDecoder.decode("1493"),
                    StringDecoder.decode("1545")
                )
            }
            return
        }

        if (!isActivityEligible(context)) {
            if (AppSettings.isLoggingEnabled()) {
                Log.d(
                    StringDecoder.decode("1493"),
                    StringDecoder.decode("1546")
                )
            }
            return
        }

        val today = Calendar.getInstance()
        val todayDate = today.time

        val weekStart = Calendar.getInstance()
        weekStart.setTime(todayDate)
        // Gives the number of days since the week start. With firstDay 2 (Monday) and today
        // Wednesday (4), (4 - 2 + 7) % 7 = 2, so weekStart moves back two days. Adding 7 keeps the
        // value non-negative.
        val offset = (weekStart[Calendar.DAY_OF_WEEK] - firstDay + 7) % 7
        weekStart.add(Calendar.DAY_OF_YEAR, -offset)

        val startKey = DateUtils.toDateKeyFromMillis(weekStart.getTimeInMillis()).toString()

        // The token holds three separated fields: the week-start key, a reward marker and the
        // completion mask in binary. A token with fewer than three fields is treated as empty.
        val tokenParts: List<String> =
            SettingsCache.token.split(StringDecoder.decode("1547"))

        val savedWeekKey: String = if (tokenParts.size >= 3) tokenParts[0] else ""

        var alreadyRewarded: Boolean =
            if (tokenParts.size >= 3) tokenParts[1] == StringDecoder.decode("1548") else false

        var completionMask: Int
        if (tokenParts.size >= 3) {
            try {
                completionMask = tokenParts[2].toInt(2)
            } catch (_: NumberFormatException) {
                completionMask = 0
            }
        } else {
            completionMask = 0
        }

        // A token from another week resets both the mask and the reward marker, so counting starts
        // again each week.
        val isSameWeek = savedWeekKey == startKey

        if (!isSameWeek) {
            completionMask = 0
        }

        if (!isSameWeek) {
            alreadyRewarded = false
        }

        // Bit 6 is the first day of the week, bit 0 the last
        val todayBit = offset
        // An offset of 2 sets 1 shl 4, which is bit 4. Repeated calls on the same day set the same
        // bit, so bitCount counts distinct days.
        completionMask = completionMask or (1 shl (6 - todayBit))

        val daysCompleted = Integer.bitCount(completionMask)

        // True only on the call that first reaches three days in a week. After that call the
        // stored marker makes alreadyRewarded true.
        val dailyGoalMet = daysCompleted >= 3 && !alreadyRewarded

        val rewardState: String = if (dailyGoalMet) {
            StringDecoder.decode("1548")
        } else if (!alreadyRewarded) {
            StringDecoder.decode("")
        } else {
            StringDecoder.decode("1548")
        }

        // completionMask.toString(2).toInt() turns the mask into a decimal Int whose digits are
        // its binary digits, matching the radix-2 parse above. Seven bits give at most 1111111,
        // which fits in an Int.
        val newToken =
            startKey + StringDecoder.decode("1547") + rewardState + StringDecoder.decode(
                "1547"
            ) + String.format(
                Locale.ENGLISH,
                StringDecoder.decode("1549"),
                completionMask.toString(2).toInt()
            )

        SettingsCache.token = newToken

        if (AppSettings.isLoggingEnabled()) {
            Log.d(
                StringDecoder.decode("1493"),
                newToken + StringDecoder.decode("1487") + dailyGoalMet + StringDecoder.decode(
                    "1484"
                )
            )
        }

        if (dailyGoalMet) {
            UserCounter.logEvent(context, StringDecoder.decode("1551"))
        }


        val weeklyFlag = SettingsCache.priority
        // A new week clears priority to 0 before anything reads it, so a claim from an earlier
        // week does not carry over.
        val weeklyClaimed = if (isSameWeek) weeklyFlag != 0 else run {
            SettingsCache.priority = 0
            false
        }

        // Not tied to dailyGoalMet: the alert can be shown on every call with three or more days
        // until onAdResult reports success.
        val weeklyGoalMet = daysCompleted >= 3 && !weeklyClaimed

        if (AppSettings.isLoggingEnabled()) {
            Log.d(
                StringDecoder.decode("1493"),
                weeklyGoalMet.toString() + StringDecoder.decode("1302") + daysCompleted + StringDecoder.decode(
                    "1486"
                ) + weeklyClaimed
            )
        }

        if (weeklyGoalMet) {
            // The alert counts from weekStart to today, not to the end of the week.
            val startKeyValue = DateUtils.toDateKey(weekStart)
            val endKeyValue = DateUtils.toDateKey(today)
            countStepsInRange(context, startKeyValue, endKeyValue)
        }
    }

    /**
     * Counts the days this week at or above their step goal in recentRecords and stores the week
     * key plus an achieved marker in SettingsCache.label. Records must be newest first, since the
     * loop stops at the first older record. The scan is skipped once the marker is set for the
     * current week, and it stops at three successes.
     */
    fun updateWeeklyRecord(context: Context?, recentRecords: ArrayList<DaySteps>?) {
        if (context == null) return
        if (!isActivityEligible(context)) return

        if (recentRecords == null || recentRecords.isEmpty()) return

        val firstDay = getFirstDayOfWeek(context)
        if (firstDay == -1) return

        val today = Calendar.getInstance()
        val todayDate = today.time

        val weekStart = Calendar.getInstance()
        weekStart.setTime(todayDate)
        val offset = (weekStart[Calendar.DAY_OF_WEEK] - firstDay + 7) % 7
        weekStart.add(Calendar.DAY_OF_YEAR, -offset)

        val startKey = DateUtils.toDateKeyFromMillis(weekStart.getTimeInMillis()).toString()

        val storedSeries = SettingsCache.label
        val parts: List<String> =
            storedSeries.split(StringDecoder.decode("1547"))

        // The label holds the week-start key and an achieved marker; fewer than two fields count
        // as neither.
        val savedWeekKey: String = if (parts.size >= 2) parts[0] else ""

        var alreadyAchieved: Boolean =
            if (parts.size >= 2) parts[1] == StringDecoder.decode("1548") else false

        if (savedWeekKey != startKey) {
            alreadyAchieved = false
        }


        var successCount = 0
        var qualifiesForWeekly = false

        if (!alreadyAchieved) {
            val weekEnd = Calendar.getInstance()
            weekEnd.setTime(weekStart.getTime())
            weekEnd.add(Calendar.DAY_OF_YEAR, 6)

            val startKeyValue = DateUtils.toDateKeyFromMillis(weekStart.getTimeInMillis())
            val endKeyValue = DateUtils.toDateKeyFromMillis(weekEnd.getTimeInMillis())

            val todayKey = DateUtils.todayKey()

            for (record in recentRecords) {
                if (record.date < startKeyValue) break
                if (record.date <= endKeyValue) {
                    var steps = record.steps
                    // Today's record uses the live step count
                    if (todayKey == record.date) {
                        steps = AppSettings.currentSteps
                    }
                    if (steps >= record.stepGoal) {
                        successCount++

                        if (successCount >= 3) {
                            qualifiesForWeekly = true
                            break
                        }
                    }
                }
            }
        }

        val weeklyState: String = if (qualifiesForWeekly) {
            StringDecoder.decode("1548")
        } else if (!alreadyAchieved) {
            StringDecoder.decode("")
        } else {
            StringDecoder.decode("1548")
        }

        val updatedSeries = startKey + StringDecoder.decode("1547") + weeklyState

        // Writes only when the string changes, so an unchanged label is not stored again on each
        // call.
        if (storedSeries != updatedSeries) {
            SettingsCache.label = updatedSeries
        }

        if (AppSettings.isLoggingEnabled()) {
            Log.d(
                StringDecoder.decode("1305"),
                updatedSeries + StringDecoder.decode("1487") + successCount + StringDecoder.decode(
                    "1484"
                ) + qualifiesForWeekly
            )
        }

        // Logged once per week, because the stored marker makes later calls in the same week skip
        // the scan.
        if (qualifiesForWeekly) {
            UserCounter.logEvent(context, StringDecoder.decode("1553"))
        }
    }

    /**
     * When the pedometer is unavailable and maxCount is 1, logs an event and clears maxCount to 0.
     * Every other case only writes a debug log.
     */
    fun handleStreakReset(context: Context?) {
        if (context == null) {
            if (AppSettings.isLoggingEnabled()) {
                Log.e(
                    StringDecoder.decode("1554"),
                    StringDecoder.decode("1543")
                )
            }
            return
        }

        if (!AppSettings.isPedometerAvailable(context)) {
            if (SettingsCache.maxCount == 1) {
                if (AppSettings.isLoggingEnabled()) {
                    Log.d(
                        StringDecoder.decode("1554"),
                        StringDecoder.decode("1508")
                    )
                }
                UserCounter.logEvent(context, StringDecoder.decode("1555"))
                SettingsCache.maxCount = 0
                return
            }
        }

        if (AppSettings.isLoggingEnabled()) {
            Log.d(
                StringDecoder.decode("1554"),
                AppSettings.isPedometerAvailable(context)
                    .toString() + StringDecoder.decode("1508") + SettingsCache.maxCount
            )
        }
    }


    /**
     * Uses context when it is an Activity and otherwise the tracker's current activity. Rejects a
     * missing activity, a splash, empty or open-ad-loading screen, or a started count of zero or
     * less.
     */
    private fun isActivityEligible(context: Context?): Boolean {
        var activity: Activity? = context as? Activity
        if (activity == null) {
            activity = app.ads4.ActivityTracker.getCurrentActivity()
        }

        if (activity == null) {
            if (AppSettings.isLoggingEnabled()) {
                Log.e(
                    StringDecoder.decode("1556"),
                    StringDecoder.decode("1542")
                )
            }
            return false
        }

        if (activity is SplashInActivity ||
            activity is EmptyActivity ||
            activity is OpenAdLoadingActivity
        ) {
            blocked = true
            if (AppSettings.isLoggingEnabled()) {
                Log.e(
                    StringDecoder.decode("1556"),
                    StringDecoder.decode("1541")
                )
            }
            return false
        }

        if (ActivityTracker.startedCount <= 0) {
            blocked = true
            if (AppSettings.isLoggingEnabled()) {
                Log.e(
                    StringDecoder.decode("1556"),
                    StringDecoder.decode("1544")
                )
            }
            return false
        }

        return true
    }

    fun isBlocked(): Boolean {
        return blocked
    }

    fun setBlocked(blocked: Boolean) {
        this.blocked = blocked
    }

    /**
     * Raises maxCount to 1 only when the pedometer is available and maxCount is not 0, so a 0
     * written by handleStreakReset stays 0.
     */
    fun markDayActive(context: Context) {
        if (AppSettings.isPedometerAvailable(context)) {
            if (SettingsCache.maxCount != 0) {
                SettingsCache.maxCount = 1
            }
        }
    }
}
