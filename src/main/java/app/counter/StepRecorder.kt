/*
 * Turns a filtered step-sensor reading into a recorded batch by comparing it with the last
 * hard-saved elapsed time, wall time and step count held by StepCounterManager. recordStep decides
 * whether the count is new and sizes the batch's span, which the one-shot cap from setMaxDelay can
 * trim. It then validates the batch as a TimeWindow and hands it to the manager, the screen-off
 * handler or the saved day's record.
 */
package app.counter

import android.content.Context
import android.os.SystemClock
import app.attrs.StringDecoder
import app.pedometer.StepRecordDao
import app.protocol.DaySteps
import app.protocol.TimeWindow
import app.share.StepSensorController
import app.steps.DateUtils
import app.steps.SensorFilter

object StepRecorder {
    // Caps the time span of the next recorded batch once; negative means no cap
    private var maxDelay = -1L

    /**
     * A positive cap is used by the next recorded batch only, which then resets it to -1.
     */
    fun setMaxDelay(delay: Long) { maxDelay = delay }

    /**
     * Returns -1 for a negative event count, -2 when checkStepValid rejects the window (the saved
     * state is then left unchanged), the window start as an Int when a batch is recorded, and 0
     * otherwise.
     */
    fun recordStep(counter: SensorFilter.FilterResult, context: Context, helper: StepCounterManager): Int {
        var total = 0
        val now = SystemClock.elapsedRealtime()
        val nowT = System.currentTimeMillis()
        val nowDate = DateUtils.toDateKeyFromMillis(nowT)
        var hardSaveTime = helper.hardSaveTime
        var nowSaveT = helper.hardSaveDateTime
        var hardSaveStep = helper.hardSaveStep
        val hardSaveDate = DateUtils.toDateKeyFromMillis(nowSaveT)
        helper.logStep("step " + counter.kind + ", last " + hardSaveStep + "" + counter.timeDelta + ", e now " + now + ", e saved " + hardSaveTime + ", t now " + nowT + ", t save " + nowSaveT + ", max " + maxDelay)
        // Long.MAX_VALUE marks that nothing has been saved yet
        val restart = hardSaveTime == Long.MAX_VALUE
        var delta = false

        // Time has moved on and the cumulative count grew, so the difference from the saved count
        // is a new batch.
        if ((now > hardSaveTime || now == hardSaveTime && counter.timeDelta > 0) && counter.kind > hardSaveStep) {
            delta = true
        } else {
            if (counter.eventCount < 0) {
                helper.logStep("drop " + counter.eventCount)
                return -1
            }
            if (counter.kind != hardSaveStep && !restart) {
                // A count below the saved one means the sensor total restarted, so counting
                // resumes from a zero baseline.
                if (counter.kind < hardSaveStep) {
                    hardSaveTime = 0L
                    hardSaveStep = 0
                }
                var stepsFromSavedMoment = counter.kind - hardSaveStep
                // With no reported span, the wall-clock gap since the save is used, and the batch
                // is accepted only at under one step per 100 ms: 30 steps in 4000 ms passes (3000
                // < 4000), while 50 steps fails.
                if (counter.timeDelta <= 0) {
                    if (nowSaveT < nowT) {
                        counter.timeDelta = (nowT - nowSaveT).toInt()
                        delta = stepsFromSavedMoment * 100 < counter.timeDelta
                    }
                    if (!delta) {
                        counter.timeDelta = now.toInt()
                    }
                }

                if (!delta && counter.timeDelta > 0 && stepsFromSavedMoment * 100 < counter.timeDelta) {
                    delta = true
                }
            }
        }

        if (delta) {
            val steps = counter.kind - hardSaveStep
            var deltaP = counter.timeDelta.toLong()
            if (deltaP <= 0) deltaP = now - hardSaveTime

            val max = StepRecorder.maxDelay
            if (max > 0) {
                // The cap applies only if it is above 100 ms per step and shorter than the span:
                // 20 steps over 600000 ms with a cap of 300000 gives a 300000 ms span. Caps over
                // 7.5 minutes may drop further to cachedSpeed times eventCount.
                if (max > 100 * steps && max < deltaP) {
                    if (max > 7.5 * 60 * 1000) {
                        val currentSpeed = helper.cachedSpeed
                        if (max > currentSpeed * counter.eventCount) {
                            StepRecorder.maxDelay = (currentSpeed * counter.eventCount).toLong()
                        }
                    }
                    deltaP = StepRecorder.maxDelay
                }
                StepRecorder.maxDelay = -1L
            }

            val entity = TimeWindow(steps.toLong(), deltaP, counter)
            if (!helper.checkStepValid(entity, StringDecoder.a("", ""))) return -2
            val startTime = entity.startTime.toInt()
            val endTime = entity.endTime

            // Read before the saved time is overwritten below, so it still flags the first batch
            // after a restart.
            val initialHardStepUnknown = helper.hardSaveTime == Long.MAX_VALUE

            helper.hardSaveTime = now
            helper.hardSaveDateTime = nowT
            helper.hardSaveStep = counter.kind
            helper.setInitialHardStep(counter.kind)

            val checkScreenOff = StepSensorController.detectorMode && !StepSensorController.screenOffPending
            // If processScreenOffSteps takes the batch, the manager only gets a zero-length
            // handleStep call carrying that flag.
            if (!checkScreenOff || !helper.processScreenOffSteps(startTime)) {
                helper.logStep("step " + startTime + "" + endTime)
                if (nowDate != hardSaveDate && (helper.getRecord()?.date != hardSaveDate)) {
                    // A gap of -1 goes to the manager, a gap of 1 or more goes to the saved day,
                    // and gaps of 0 or below -1 book nothing.
                    val dateDiff = DateUtils.daysBetweenCalendars(hardSaveDate, nowDate)
                    when {
                        dateDiff == -1 -> helper.handleStep(startTime, endTime.toInt())
                        // The saved moment belongs to an earlier day: book the steps on that day
                        dateDiff >= 1 -> {
                            val day = StepRecordDao.getStepByDate(context, hardSaveDate) ?: DaySteps(nowSaveT)
                            day.recordSteps(nowSaveT, startTime, endTime.toInt())
                            StepRecordDao.addStepInfo(context, day)
                        }
                    }
                } else {
                    helper.handleStep(startTime, endTime.toInt())
                }
            } else {
                helper.handleStep(0, 0, initialHardStepUnknown)
            }

            total = startTime
        }
        // Reached on every path without an early return, so an unrecorded reading still becomes
        // the new baseline.
        helper.hardSaveTime = now
        helper.hardSaveDateTime = nowT
        helper.hardSaveStep = counter.kind
        return total
    }
}
