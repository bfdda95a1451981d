/*
 * Holds one HRV result computed under a given HrvAlgorithm.Version. It carries the mean, min, max
 * and base readings, the derived stress, recovery and energy scores, several text descriptions and
 * the raw input list. Min, max, the scores and three of the texts are var and can be reassigned
 * after construction. Version, mean, base, spareCopyWriting and originalData stay fixed.
 */
package app.bean

import app.device.HrvAlgorithm

data class HrvData(
    val version: HrvAlgorithm.Version,
    val meanValue: Double,
    var minValue: Double,
    var maxValue: Double,
    val baseValue: Double,
    var stress: Double,
    var recovery: Double,
    var energy: Double,
    var healthCopyWriting: String,
    var stressCopyWriting: String,
    var bodyConditionCopyWriting: String,
    val spareCopyWriting: String,
    val originalData: List<*>
) {
    override fun toString(): String {
        return "HRVData(version=" + version + "" + meanValue + "" + minValue + "" + maxValue + "" + baseValue +
            ", stress=" + stress + ", recovery=" + recovery + ", energy=" + energy +
            ", healthCopyWriting=" + healthCopyWriting + ", stressCopyWriting=" + stressCopyWriting +
            ", bodyConditionCopyWriting=" + bodyConditionCopyWriting + ", spareCopyWriting=" + spareCopyWriting +
            ", originalData=" + originalData + ""
    }
}
