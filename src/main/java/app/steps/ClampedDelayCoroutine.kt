/*
 * Picks the app's starting date key, and stores today's key as the first-use date when no usable
 * date is stored.
 */
package app.steps

import settings.AppConfig
import kotlinx.coroutines.flow.first

// 函数 clampedDelay：(Continuation<? super Long>) -> Object
internal suspend fun clampedDelay(): Long {
    val firstUseDate = AppConfig.getFirstUseDateFlow2().first()
    val firstStepDate = AppConfig.getFirstStepDateFlow2().first()
    // A step date wins only if it is at least 1 and earlier than first use; for example, step 5
    // and use 9 give 5.
    val firstDate = if (1L <= firstStepDate && firstStepDate < firstUseDate) firstStepDate else firstUseDate
    if (firstDate >= 0) return firstDate
    val todayKey = DateUtils.todayKey()
    AppConfig.getFirstUseDateFlow2().emit(todayKey)
    return todayKey
}
