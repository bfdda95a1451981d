/*
 * Edits reminder settings. On construction it reads the switch, time and day mask from AppConfig
 * flows on the IO dispatcher and stores the loaded switch as initReminderSwitch too. Time and day
 * events change only in-memory state, and ShowDayPicker just raises goNotificationSetting.
 * CloseReminder writes the values back to the flows and logs an event when a reminder that started
 * on was turned off. It then reschedules reminders, sends a local broadcast and finally emits
 * Confirm.
 */
package app.control

import android.app.Application
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import base.AppViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import app.core3.AppContext
import app.customization.toggleBit
import app.events.ClickLogger
import settings.AppConfig
import app.steps.ReminderScheduler
import app.steps.StepUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class FeedbackViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<ReminderState, SimpleAction>(application, savedStateHandle) {
    init {
        viewModelScope.launch(Dispatchers.IO) {
            val previousState = stateFlow().value
            // Without a pedometer the switch is forced off and the stored flag is not read.
            val isPedometerAvalible =
                if (!StepUtils.isPedometerAvailable(AppContext.getAppContext())) {
                    false
                } else {
                    AppConfig.reminderSwitchFlow().first()
                }
            // Each first() suspends until its flow yields a value, so state is set only once all
            // three are read.
            val reminderTime = AppConfig.reminderTimeFlow().first()
            val dayMask = AppConfig.reminderDayMaskFlow().first()
            
            setState {
                it.copy(
                    reminderSwitch = isPedometerAvalible,
                    initReminderSwitch = isPedometerAvalible,
                    reminderTime = reminderTime,
                    dayMark = dayMask
                )
            }
        }
    }
    
    override fun initialState(): ReminderState {
        return restoreState(ReminderState())
    }

    fun onEvent(event: ReminderEvent) {
        // Events not matched here leave state unchanged.
        when (event) {
            is ReminderEvent.SaveReminderTime -> setState {
                it.copy(reminderTime = event.reminderTime)
            }
            is ReminderEvent.SelectedDayChanged -> setState {
                it.copy(dayMark = toggleBit(it.dayMark, event.position))
            }
            ReminderEvent.CloseReminder -> {
                // The snapshot is taken before launching, so edits made while the coroutine runs
                // are not saved.
                val previousState = stateFlow().value
                viewModelScope.launch(Dispatchers.IO) {
                    AppConfig.reminderTimeFlow().emit(previousState.reminderTime)
                    AppConfig.reminderSwitchFlow().emit(previousState.reminderSwitch)
                    AppConfig.reminderDayMaskFlow().emit(previousState.dayMark)
                    
                    // Logs only an on-to-off change: initially on and now off logs, while
                    // off-to-off or off-to-on does not.
                    if (!previousState.reminderSwitch && previousState.initReminderSwitch) {
                        ClickLogger.logEvent(getApplication(), StringDecoder.decode("", ""))
                    }
                    ReminderScheduler.update(getApplication())
                    
                    val localBroadcast = LocalBroadcast.getInstance(AppContext.getAppContext())
                    localBroadcast.sendBroadcast(Intent(StringDecoder.decode("", "")))
                    // Confirm is sent last, after saving, rescheduling and broadcasting have
                    // finished in this coroutine.
                    sendAction(SimpleAction.Confirm)
                }
            }
            is ReminderEvent.ShowDayPicker -> setState {
                it.copy(goNotificationSetting = true)
            }
            else -> {}
        }
    }
}
