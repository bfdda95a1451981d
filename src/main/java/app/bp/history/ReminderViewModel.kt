/*
 * Keeps the reminder dialog's state, starting from default values and then filling in stored
 * settings read once on the IO dispatcher. User actions arrive through handleEvent, which copies
 * the state with the changed hour, day mask or settings flag and ignores every other action.
 */
package app.bp.history

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.customization.toggleBit
import app.settings2.AppSettings3
import app.steps.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import base.AppViewModel

class ReminderViewModel(application: Application, savedState: SavedStateHandle) :
    AppViewModel<ReminderDialogState, ScreenEffect>(application, savedState) {

    /**
     * Until this coroutine finishes, observers see the default state from initialState.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            // first() reads the current stored value once; later changes to these settings do not
            // reach this state.
            val maxConnections = AppSettings3.maxConnections.first()
            val dayMark = AppSettings3.historyLimit.first()
            // The lock screen flag is only read while notifications are enabled
            val showOnLockScreen = if (!AppSettings.areNotificationsEnabled(appContext())) false else AppSettings3.wordWrap.first()
            // reminderTime comes from the maxConnections setting and dayMark from historyLimit, as
            // read above.
            setState { copy(showOnLockScreen = showOnLockScreen, reminderTime = maxConnections, dayMark = dayMark) }
        }
    }

    fun handleEvent(event: ReminderAction) {
        val currentState = state.value
        when (event) {
            is ReminderAction.Hour -> {
                setState {
                    copy(reminderTime = event.hour)
                }
            }

            is ReminderAction.DayOffset -> {
                setState {
                    // toggleBit works on dayMark from the state the reducer receives, not on an
                    // earlier snapshot.
                    copy(dayMark = toggleBit(this.dayMark, event.dayOffset))
                }
            }

            is ReminderAction.Toggle -> {
                setState {
                    copy(goNotificationSetting = event.isTrue)
                }
            }
            else -> {}
        }
    }
    /**
     * Base state whose defaults the init block overwrites once settings load.
     */
    override fun initialState(): ReminderDialogState = ReminderDialogState()
}
