package summary

import app.bean.BpmIntervalInfo
import app.data.HeartRateInfo
import app.forecast.util.findCurrentItem

/** The pulse range (low, normal, high for the age) a history record falls in. */
object RecordSummary {
    fun of(record: HeartRateInfo): BpmIntervalInfo = record.findCurrentItem()
}
