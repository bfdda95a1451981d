/*
 * Yields true only if mute is on, the switch-date tip has not been recorded as shown, and some
 * cached record predates today.
 */
package app.main

import settings.AppConfig
import app.share.SettingsCache
import app.share.StepDataRepository
import app.steps.DateUtils
import kotlinx.coroutines.flow.first

internal class StaleItemsChecker {
    suspend operator fun invoke(): Boolean {
        val today = DateUtils.todayKey()
        // Records are filtered before the mute check, so the cache is read even when the result is
        // false.
        val staleItems = StepDataRepository.getCachedRecords().filter { record -> record.date < today }
        if (!SettingsCache.muteEnabled) return false
        val shown = AppConfig.getShowedSwitchDateTipsFlow().first()
        // With shown true the result is false, whatever the records.
        return !(shown || staleItems.isEmpty())
    }
}
