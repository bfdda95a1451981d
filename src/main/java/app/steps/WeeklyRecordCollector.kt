package app.steps

import app.flow2.await
import app.protocol.DaySteps
import settings.AppConfig
import java.util.Calendar

/**
 * Stores the first step date in AppConfig flows. It then finds the next week start on or after
 * that date, using the stored first day of week, where out-of-range values become 0. Next it scans
 * the records for the step high mark and the earliest qualifying date. Each stored value is
 * written only when it differs from the value read with await.
 */
internal suspend fun collectWeeklyRecords(
    firstStepDate: Long,
    saveDataList: List<DaySteps>
) {
    // save first step date
    val flowFirstStepDate = AppConfig.flows.getFirstStepDateFlow2()
    val oldFirstStepDate = flowFirstStepDate.await()
    if (oldFirstStepDate != firstStepDate) {
        flowFirstStepDate.emit(firstStepDate)
    }
    val oldFirstOfWeek = AppConfig.flows.getFirstOfWeekFlow2().await()
    val firstOfWeek = if (oldFirstOfWeek in 0..6) {
        oldFirstOfWeek
    } else {
        0
    }
    val calendar = DateUtils.toCalendar(firstStepDate)
    val selected = firstOfWeek
    // DAY_OF_WEEK runs 1..7, so the offset is 0..12 and is reduced to 0..6, a forward move to the
    // next day matching firstOfWeek mod 7. Example: firstOfWeek 0 and DAY_OF_WEEK 4 give an offset
    // of 3.
    calendar.add(Calendar.DATE, (selected + 7 - calendar[Calendar.DAY_OF_WEEK]).let {
        if (it >= 7) {
            it - 7
        } else {
            it
        }
    })
    val weekFirstDate = DateUtils.toDateKey(calendar)

    // raise the step record from 6000 upwards and keep the earliest such record after the week start
    var finalMaxRecord: DaySteps? = null
    var finalMaxDate = Long.MAX_VALUE
    var finalMaxRecord2 = 6000
    // Example with weekFirstDate 4: (date 5, 7000 steps) raises the mark to 7000 and keeps date 5.
    // Then (date 3, 8000) raises it to 8000, but 3 is not after 4, so the record is cleared. In
    // the end -1 is stored with 8000.
    for (record in saveDataList) {
        if (record.steps >= finalMaxRecord2) {
            finalMaxRecord2 = record.steps
            if (record.date < finalMaxDate) {
                if (record.date > weekFirstDate) {
                    finalMaxRecord = record
                    finalMaxDate = record.date
                } else {
                    finalMaxRecord = null
                }
            }
        }
    }

    val flowMaxRecordDate = AppConfig.flows.getMaxRecordDateFlow()
    val oldMaxRecordDate = flowMaxRecordDate.await()
    if (finalMaxRecord != null) {
        if (oldMaxRecordDate != finalMaxRecord.date) {
            flowMaxRecordDate.emit(finalMaxRecord.date)
        }
    } else {
        if (oldMaxRecordDate != -1L) {
            flowMaxRecordDate.emit(-1L)
        }
    }

    val flowMaxRecord = AppConfig.flows.getMaxRecordFlow()
    val oldMaxRecord = flowMaxRecord.await()
    // If no record reaches 6000, including an empty list, 6000 itself is stored.
    if (oldMaxRecord != finalMaxRecord2) {
        AppConfig.flows.getMaxRecordFlow().emit(finalMaxRecord2)
    }
}
