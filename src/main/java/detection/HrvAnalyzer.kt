package detection

import app.bean.HrvData
import app.device.HrvAlgorithm

/** The HRV, stress and energy of a measurement, from the beat times the camera gave. */
object HrvAnalyzer {
    fun analyze(heartRate: Int, age: Int, gender: Int, beatTimes: List<Long>): HrvData =
        HrvAlgorithm.compute(heartRate, gender, age, beatTimes)

    /** What a record keeps as its HRV value. */
    fun summaryOf(data: HrvData): String = HrvAlgorithm.summaryOf(data)

    /** What a record keeps as its HRV raw data. */
    fun detailOf(data: HrvData): String = HrvAlgorithm.rawDataOf(data)
}
