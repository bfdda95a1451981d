/*
 * Returns the step date when it is at least 1 and before the first-use date, else the first-use
 * date, without storing any default.
 */
package app.steps

import settings.AppConfig
import kotlinx.coroutines.flow.first

// 函数 clampedResult：(Continuation<? super Long>) -> Object
internal suspend fun clampedResult(): Long {
    val firstUseDate = AppConfig.getFirstUseDateFlow2().first()
    val firstStepDate = AppConfig.getFirstStepDateFlow2().first()
    return if (1L <= firstStepDate && firstStepDate < firstUseDate) firstStepDate else firstUseDate
}
