package entity

import app.data.HeartRateInfo

/**
 * A measurement as the measuring screen collects it. Its id is its time (as for every heart-rate
 * record); [bpm] and [status] are the pulse and the chosen state under the names the record
 * sheet uses.
 */
data class HeartRateRecord(
    var id: Long = 0,
    var time: Long = 0,
    var heartRate: Int = 0,
    var rateList: List<Int> = emptyList(),
    var age: Int = 0,
    var gender: Int = -1,
    var nickname: String = "",
    var syncTime: Long = 0,
    var dataVersion: Long = 0,
    var dayTime: Long = 0,
    var updateTime: Long = 0,
    var analysisSummary: String = "",
    var analysisDetail: String = "",
    var abGroup: String = "",
    var appVersion: String? = "",
    var measureState: String? = null,
) {
    val bpm: Int
        get() = heartRate
    val status: String?
        get() = measureState

    /** The record as the heart-rate database and the result screen keep it. */
    fun toInfo(): HeartRateInfo = HeartRateInfo(
        id = if (id != 0L) id else time,
        bpm = heartRate,
        updateTime = updateTime,
        recordTime = time,
        age = age,
        gender = gender,
        chartData = rateList,
        measureState = measureState,
        actionStateMark = syncTime,
        dataSource = dataVersion,
        hrvValue = analysisSummary.ifEmpty { null },
        hrvRawData = analysisDetail.ifEmpty { null },
        bpmOrder = abGroup,
    )
}
