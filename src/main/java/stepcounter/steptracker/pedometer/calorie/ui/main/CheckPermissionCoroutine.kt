/*
 * Handles a today-step database update effect on a background coroutine. It sets a shared settings
 * flag once, pushing a status update when mute is enabled. Unless the effect is marked as a kill,
 * it deactivates the broadcast registrar and updates the step tracker's range.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main

import kotlinx.coroutines.flow.first
import app.main.BroadcastRegistrar
import app.main.MainScreenEffect
import app.share.SettingsCache
import app.steps.AppSettings
import app.settings2.SettingsStore

class CheckPermissionCoroutine(
    private val activity: MainNewActivity,
    private val event: MainScreenEffect
) {
    suspend fun invokeSuspend() {
        val ready = SettingsStore.compactFlow.first()
        if (!ready) {
            // After true is emitted here, a later run skips this block unless something sets the
            // flag back.
            SettingsStore.compactFlow.emit(true)
            if (SettingsCache.muteEnabled) {
                AppSettings.sendStatusUpdate(activity)
            }
        }
        // The cast throws if another effect type is passed; ObserveEventsCoroutine builds this
        // class only from that effect's branch.
        val effect = event as MainScreenEffect.UpdateTodayStepDataBaseEffect
        if (!effect.isKill) {
            BroadcastRegistrar.Companion.setActive(false)
            val tracker = activity.getStepTracker()
            if (tracker != null) {
                tracker.updateRange(0x40000000, 0x2000)
            }
        }
    }
}
