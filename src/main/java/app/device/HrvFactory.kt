package app.device

import app.bean.HrvData

/** The HRV values of a stored record. */
object HrvFactory {
    fun create(hrvValue: String, hrvRawData: String?, gender: Int, age: Int): HrvData? =
        HrvAlgorithm.parse(hrvValue, hrvRawData)
}
