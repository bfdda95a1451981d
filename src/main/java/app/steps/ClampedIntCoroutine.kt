/*
 * Reads the stored sensitivity and returns it when it is within 1 to 5, otherwise the default 2.
 */
package app.steps

import settings.AppConfig
import kotlinx.coroutines.flow.first

// 函数 clampedInt：(Continuation<? super Integer>) -> Object
internal suspend fun clampedInt(): Int {
    val sensitivity = AppConfig.getSensitivityFlow2().first()
    return if (sensitivity > 5 || sensitivity < 1) 2 else sensitivity
}
