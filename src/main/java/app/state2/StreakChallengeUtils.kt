/*
 * Evaluates a step streak challenge against daily step records and keeps its state in AppSettings2
 * flows. checkStreakChallengeState reads the selected options, the last state and the start date.
 * It then walks the records from the start day to today in date order and stops at the first gap
 * or missed past day, resetting or marking the state through emitStreakDays. When the walk
 * finishes, it counts goal-reached and frozen days, derives an end date pushed later by the frozen
 * days, and returns a StreakChallenge built from them.
 */
package app.state2

import android.util.Log
import calendar.CalendarDateUtils
import app.flow2.awaitValue
import app.protocol.DaySteps
import app.settings2.AppSettings2
import app.steps.DateUtils
import app.steps.StepUtils
import app.state2.StreakOptionLookup.findOptionByName
import java.util.Calendar

object StreakChallengeUtils {

    /**
     * Clears both option strings and the three long settings but leaves the state in intSetting2
     * and the date in longSetting3 untouched.
     */
    suspend fun emitStreakStates() {
        AppSettings2.stringSetting0.emit("")
        AppSettings2.stringSetting1.emit("")
        AppSettings2.longSetting4.emit(0L)
        AppSettings2.longSetting6.emit(0L)
        AppSettings2.longSetting5.emit(0L)
    }

    suspend fun emitStreakDays(lastFailNegative2Date: Long = 0L) {
        // A positive date records a failure as state -2 with that date and keeps the selected
        // options; zero or a negative date resets the state and clears every streak setting.
        if (lastFailNegative2Date > 0) {
            AppSettings2.intSetting2.emit(-2)
            AppSettings2.longSetting3.emit(lastFailNegative2Date)
        } else {
            AppSettings2.intSetting2.emit(0)
            AppSettings2.longSetting3.emit(0L)

            AppSettings2.stringSetting0.emit("")
            AppSettings2.stringSetting1.emit("")
            AppSettings2.longSetting4.emit(0L)
            AppSettings2.longSetting6.emit(0L)
            AppSettings2.longSetting5.emit(0L)
        }
    }

    suspend fun checkStreakChallengeState(
        stepInfos: MutableList<DaySteps>,
        showStreakDaysOnly: Boolean
    ): StreakChallenge {
        val streakChallengeTag = "StreakChallengeUtils"
        val streakReachGoalOptionsString = AppSettings2.stringSetting0.awaitValue()
        val challengeStreakOptionsString = AppSettings2.stringSetting1.awaitValue()
        val streakReachGoalTargetDays = findOptionByName(streakReachGoalOptionsString)
        val streakChallengeTargetDays =
            findOptionByName(challengeStreakOptionsString)
        val lastStreakChallengeState = AppSettings2.intSetting2.awaitValue()
        val noActiveChallenge =
            lastStreakChallengeState == 0 || lastStreakChallengeState == -2
        val streakTodayDate = AppSettings2.longSetting5.awaitValue()
        val todayLong = DateUtils.todayKey()
        // longSetting5 only survives while it still holds today's key, so a value from an earlier
        // day is zeroed before evaluation.
        if (streakTodayDate != todayLong) {
            AppSettings2.longSetting5.emit(0L)
        }
        // With no option selected, or a last state of 0 or -2, nothing is evaluated.
        if (streakReachGoalTargetDays == null || noActiveChallenge) {

            if (StepUtils.isLoggingEnabled()) {
                val lastFailNegative2Date = AppSettings2.longSetting3.awaitValue()
                Log.e(
                    streakChallengeTag,
                    "StreakChallengeUtils checkStreakChallengeState: No streak option selected. streakOption $streakReachGoalTargetDays , lastStreakChallengeState $lastStreakChallengeState , lastStreakChallengeFailNegative2Date $lastFailNegative2Date"
                )
            }

        } else {
            val streakOrReachGoalStartDate = AppSettings2.longSetting6.awaitValue()

            // The stored start is in milliseconds, while record dates are date keys, so it is
            // converted before filtering and comparing.
            val realStartDate = DateUtils.toDateKeyFromMillis(streakOrReachGoalStartDate)
            var realEndDate: Long
            val streakReachGoalTargetDaysInt = streakReachGoalTargetDays.targetDays()

            var challengeIsFail = false
            var lastDate = 0L
            val todayDate = todayLong

            var totalSteps: Int
            var todayGoal: Int

            var frozenCount = 0
            var reachedGoalCount = 0

            var todayIsFrozen: Boolean
            // Keeps only records from the start day through today inclusive, ascending, so each
            // record can be checked against the one before it.
            val sortedStepInfos = stepInfos.filter { it.date >= realStartDate && it.date <= todayDate }
                .sortedWith(StepDateComparator())

            // the challenge start day must have step data unless the challenge starts today
            if (realStartDate != todayDate && sortedStepInfos.firstOrNull { it.date == realStartDate } == null) {
                if (StepUtils.isLoggingEnabled())
                    Log.e(
                        streakChallengeTag,
                        "StreakChallengeUtils checkStreakChallengeState: No step info found for start streak count date $realStartDate."
                    )

                // Called with no date, so the whole challenge state is cleared rather than marked
                // as a dated failure.
                emitStreakDays()
                return StreakChallenge(false, isChallengeSuccess = false)
            }

            sortedStepInfos.forEach {

                // lastDate stays 0 for the first record, so the start day is never gap-checked.
                if (lastDate > 0L) {
                    // consecutive days must be exactly one day apart
                    val diff = DateUtils.daysBetweenCalendars(
                        lastDate,
                        it.date
                    )
                    // Any difference other than one day, such as a skipped day (difference 2),
                    // ends the challenge.
                    if (diff != 1) {

                        challengeIsFail = true

                        if (StepUtils.isLoggingEnabled())
                            Log.e(
                                streakChallengeTag,
                                "StreakChallengeUtils challengeIsFail $challengeIsFail, lastDate $lastDate, currentDate ${it.date}, diff $diff"
                            )

                        emitStreakDays()
                        return StreakChallenge(false, isChallengeSuccess = false)
                    }
                }

                totalSteps = it.steps
                todayGoal = it.stepGoal
                todayIsFrozen = it.frozen == 1

                // Today is never failed here, even when under goal, so the current day can still
                // be completed; a past day under goal fails unless frozen.
                if (it.date != todayDate && totalSteps < todayGoal && !todayIsFrozen) {
                    challengeIsFail = true

                    if (StepUtils.isLoggingEnabled())
                        Log.e(
                            streakChallengeTag,
                            "StreakChallengeUtils challengeIsFail $challengeIsFail, currentDate ${it.date}, totalSteps $totalSteps, todayGoal $todayGoal, todayIsFrozen $todayIsFrozen"
                        )

                    // Passing the failing day's date stores state -2 with that date, keeping the
                    // options instead of clearing them.
                    emitStreakDays(it.date)
                    return StreakChallenge(false, isChallengeSuccess = false)

                }

                // A day counts as reached only with a positive goal, and a frozen day counts as
                // frozen only if it did not also reach its goal. A day with goal 0 that is not
                // frozen counts as neither.
                if (todayGoal > 0 && totalSteps >= todayGoal) {

                    reachedGoalCount++

                } else if (todayIsFrozen) {

                    frozenCount++
                }
                if (StepUtils.isLoggingEnabled())
                    Log.d(
                        streakChallengeTag,
                        "StreakChallengeUtils checkStreakChallengeState it.mDate ${it.date}"
                    )

                lastDate = it.date
            }

            val reachGoalEndDate = DateUtils.toDateKeyFromMillis(AppSettings2.longSetting4.awaitValue())

            var challengeIsSuccessF = false
            // Success needs at least the target count of goal-reached days. Either way, the end
            // date is the start plus target + frozen - 1 days: a target of 7 with 2 frozen days
            // adds 8 days, so frozen days push the end later.
            if (reachedGoalCount >= streakReachGoalTargetDaysInt) {
                realEndDate = CalendarDateUtils.addDays(
                    streakOrReachGoalStartDate,
                    streakReachGoalTargetDaysInt + frozenCount - 1
                )
                challengeIsSuccessF = true
            } else {
                realEndDate = CalendarDateUtils.addDays(
                    streakOrReachGoalStartDate,
                    streakReachGoalTargetDaysInt + frozenCount - 1
                )
            }

            var calendar = Calendar.getInstance()
            calendar.setTimeInMillis(realEndDate)

            // Year and month must be read while realEndDate still holds milliseconds, before it is
            // replaced by a date key below; the month is 0-based in Calendar, hence + 1.
            val y = calendar.get(Calendar.YEAR)

            val m = calendar.get(Calendar.MONTH) + 1

            realEndDate = DateUtils.toDateKeyFromMillis(realEndDate)

            if (StepUtils.isLoggingEnabled())
                Log.i(
                    streakChallengeTag,
                    "StreakChallengeUtils challengeIsFail false, is challenging frozenCount $frozenCount , streakReachGoalTargetDays $streakReachGoalTargetDaysInt , streakChallengeStartDate $realStartDate , streakReachGoalEndDate $realEndDate"
                )

            if (challengeIsSuccessF)
                AppSettings2.intSetting2.emit(1)

            var challengeIsStreakingF = true
            // With streak-days-only display, passing the target while the stored end date equals
            // the start date clears the option settings and reports neither success nor an ongoing
            // streak.
            if (showStreakDaysOnly && reachedGoalCount > streakReachGoalTargetDaysInt && reachGoalEndDate == realStartDate) {
                emitStreakStates()
                challengeIsSuccessF = false
                challengeIsStreakingF = false
            }

            // Reaching this point means no failure was found, so any stored failure date is
            // cleared.
            AppSettings2.longSetting3.emit(0L) // reset

            // The final flag is true only when the stored reach-goal end date is today.
            return StreakChallenge(
                challengeIsStreakingF,
                frozenCount,

                realEndDate,
                y,
                m,

                streakOrReachGoalStartDate, reachedGoalCount, streakReachGoalTargetDays,
                streakChallengeTargetDays, false, challengeIsSuccessF, reachGoalEndDate == todayDate
            )
        }

        // Reached only when no option is selected or no challenge is active.
        return StreakChallenge(false, isChallengeSuccess = false)

    }
}
