/*
 * Mutable weight entry with its date and modification timestamps.
 */
package stepcounter.steptracker.pedometer.calorie.health

import androidx.annotation.Keep

@Keep
data class UserWeightInfo(
    var weight: Double,
    var date: Long,
    var modifyTime: Long
)
