/*
 * Deletes all stored step records on an IO coroutine, then writes generated history one day at a
 * time backwards from yesterday, with one hour entry per day. Mode 1 sets each day a little above
 * the goal. Mode 2 sets a count below 1.4 times the goal. Mode 0 spreads targetSteps over several
 * days so the total never exceeds it. Afterwards it stores two preference dates, saves settings,
 * sends two broadcasts, refreshes steps and notifications, and calls finish on the main thread. An
 * account deletion in progress stops the work at three checks.
 */
package app.settings3

import android.content.Context
import android.content.Intent
import android.util.Log
import achievement2.NotificationHelper
import app.attrs.StringDecoder
import app.pedometer.StepRecordDao
import app.protocol.DaySteps
import app.protocol.HourInfo
import settings.AppConfig
import app.steps.AppSettings
import app.steps.DateUtils
import app.steps.RandomSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.backup.ManageAccountUtils
import java.util.Calendar
import kotlin.math.roundToInt

object StepHistoryBackfill {
    fun backfill(
        context: Context,
        scope: CoroutineScope,
        dailyMode: Int,
        targetSteps: Int,
        finish: () -> Unit
    ) {
        // rng serves modes 1 and 2; mode 0 draws from RandomSource.getInstance() instead.
        val rng = RandomSource.getRandom()
        scope.launch(Dispatchers.IO) {
            val app = context.applicationContext
            StepRecordDao.deleteAll(app)

            val goal = AppSettings.loadSettings()
            // In modes 1 and 2, targetSteps is taken directly as the number of days.
            var daysToRecord = targetSteps

            Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))

            val cal = Calendar.getInstance()
            cal.timeInMillis = System.currentTimeMillis()
            // Midnight today, moved back one day, so the first record is yesterday at 00:00 and
            // keyed by hour 0.
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            cal.add(Calendar.DAY_OF_YEAR, -1)

            var maxDateStr = 0L
            var maxRec: DaySteps? = null
            var used = 0

            if (dailyMode == 0) {
                if (targetSteps > goal * 2) {
                    // Example: goal 6000 and targetSteps 30000 give round(30000 / 3000) = 10 days.
                    // A targetSteps of 12000 or less always gets 3 days.
                    daysToRecord = (daysToRecord * 1.0f / (goal * 0.5)).roundToInt()
                } else {
                    daysToRecord = 3
                }
                if (daysToRecord == 0) daysToRecord = 1
            }

            Log.e(StringDecoder.decode("", ""), "" + daysToRecord)

            // Walks backwards one day at a time, writing a single hour entry per day.
            for (i in 0 until daysToRecord) {
                if (ManageAccountUtils.deleteInProgress) {
                    break
                }
                val ts = cal.timeInMillis
                // Hour is 0 on the first pass and 2 on later ones, because each pass sets the hour
                // to 2 before stepping back a day.
                val currentHour = cal.get(Calendar.HOUR_OF_DAY)
                val dayKey = DateUtils.toDateKeyFromMillis(ts)
                val rec = DaySteps(ts)
                rec.setStepGoal(goal, System.currentTimeMillis())
                val hi = HourInfo(currentHour)

                when (dailyMode) {
                    1 -> hi.steps = rng.nextInt(100) + goal
                    2 -> hi.steps = rng.nextInt((goal * 1.4).toInt())
                    0 -> {
                        // Once the target is used up the loop ends early, so fewer than
                        // daysToRecord days may be written.
                        if (used >= targetSteps) {
                            break
                        }
                        val amount: Int
                        // The last day takes the remainder, so a full run sums exactly to
                        // targetSteps.
                        if (i == daysToRecord - 1) {
                            Log.e(StringDecoder.decode("", ""), "" + targetSteps + "" + used + "" + (targetSteps - used) + " ")
                            amount = targetSteps - used
                        } else {
                            if (targetSteps > goal * 2) {
                                amount = when {
                                    // i % 5 is tested first, so days 0, 5, 10 and 15 get goal - 1.
                                    // Days 3, 6, 9 and 12 get goal - 2. The rest get goal scaled
                                    // by nextDoubleInRange(0.6, 0.99), at least 1.
                                    i % 5 == 0 -> goal - 1
                                    i % 3 == 0 -> goal - 2
                                    else -> {
                                        val computed = (RandomSource.getInstance().nextDoubleInRange(0.6, 0.99) * goal).toInt()
                                        if (computed <= 0) 1 else computed
                                    }
                                }
                            } else {
                                // Scales targetSteps by nextDoubleInRange(0.1, 0.5), with a floor
                                // of 1.
                                var computed = (RandomSource.getInstance().nextDoubleInRange(0.1, 0.5) * targetSteps).toInt()
                                if (computed <= 0) computed = 1
                                amount = computed
                            }
                            Log.e(StringDecoder.decode("", ""), "" + amount)
                        }
                        used += amount
                        // Trims any overshoot. With targetSteps 1000, used 900 and amount 300,
                        // used becomes 1200, so this day gets 300 - 200 = 100.
                        val correctedAmount = if (used > targetSteps) {
                            amount - (used - targetSteps)
                        } else {
                            amount
                        }
                        hi.steps = correctedAmount
                    }
                }

                rec.hours.put(currentHour, hi)
                rec.resetEntries()

                when (i) {
                    0 -> Log.e(StringDecoder.decode("", ""), "" + dayKey)
                    daysToRecord - 1 -> Log.e(StringDecoder.decode("", ""), "" + dayKey)
                }
                // The earliest day written so far (the days go backwards; the loop may end before its last day)
                maxDateStr = rec.date

                // The strict > keeps the first record written among ties, which is the later date.
                if (maxRec == null || rec.steps > maxRec.steps) {
                    maxRec = rec
                }

                StepRecordDao.addStepInfo(app, rec)
                cal.set(Calendar.HOUR_OF_DAY, 2)
                cal.add(Calendar.DAY_OF_YEAR, -1)
            }

            // A deletion that began during the loop skips the preferences, broadcasts and
            // refreshes, and finish is never called.
            if (ManageAccountUtils.deleteInProgress) {
                return@launch
            }

            val dp = AppConfig.prefs
            // The first key stores the date of the highest day, or 0 if no day was written.
            dp.writeLongData(StringDecoder.decode("", ""), maxRec?.date ?: 0L)
            // The Long.MAX_VALUE default means a missing value is always replaced. A stored value
            // only moves earlier, to the earliest day just written.
            val lastDateVal = dp.readData(StringDecoder.decode("", ""), Long.MAX_VALUE) as Number
            if (lastDateVal.toLong() > maxDateStr) {
                dp.writeLongData(StringDecoder.decode("", ""), maxDateStr)
            }

            Log.e(StringDecoder.decode("", ""), "" + maxRec?.date)
            Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))

            AppSettings.saveStepsIfDue(-1)

            // Second deletion check, just before anything is announced to other components.
            if (ManageAccountUtils.deleteInProgress) {
                return@launch
            }

            // setPackage limits each broadcast to the single package named.
            context.sendBroadcast(
                Intent(StringDecoder.decode("", "")).setPackage(StringDecoder.decode("", ""))
            )
            context.sendBroadcast(
                Intent(StringDecoder.decode("", "")).setPackage(StringDecoder.decode("", ""))
            )

            AppSettings.setPendingGoal(-1)
            AppSettings.refreshSteps(app)
            NotificationHelper.refreshAll(app, true, true)

            // finish runs only after every write and refresh has succeeded. Both deletion returns
            // and any exception in the IO work skip it.
            withContext(Dispatchers.Main) { finish() }
        }
    }
}
