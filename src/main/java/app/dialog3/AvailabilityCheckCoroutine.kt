/*
 * Suspends until the debug-mode setting flow emits, then returns its first value.
 */
package app.dialog3

import app.settings2.AppSettings4
import kotlinx.coroutines.flow.first

class AvailabilityCheckCoroutine {
    suspend operator fun invoke(): Boolean = AppSettings4.debugModeFlow.first()
}
