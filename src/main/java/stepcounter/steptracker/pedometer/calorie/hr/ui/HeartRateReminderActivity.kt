/*
 * Runs the heart-rate reminder settings page. A Compose screen draws the view model's state and
 * sends user events to handleEvent, which opens a dialog, edits the page state through small copy
 * helpers, or hands the event to the view model. The state holds two switches: reminderSwitch may
 * only turn on when StepUtils.isPedometerAvailable passes, and showOnLockScreenSwitch only when
 * notifications are enabled. Trips to system settings set goNotificationSetting, so onResume can
 * re-check both conditions and correct the switches on return.
 */
package stepcounter.steptracker.pedometer.calorie.hr.ui

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.core.app.ActivityCompat
import app.attrs.StringDecoder
import app.ui.base.BaseActivity
import app.events.UserCounter
import app.flow.collectEach
import heartrate.HeartRateMeasureViewModel
import heartrate.HeartRateReminderPageState
import heartrate.ReminderEvent
import heartrate.SecondaryAction
import layout.LayoutHelper
import app.permission.PermissionDialog
import heartrate.ui.HeartRateReminderPageScreen
import screen.ScreenHelper
import app.settings.ConfirmDialogFragment
import app.slider.OptionDialogFragment
import app.steps.SettingsLauncher
import app.steps.StepUtils
import theme.ThemeHelper
import app.ui.PermissionDialogFragment
import app.ui.window.WindowHelper

class HeartRateReminderActivity : BaseActivity(), OptionDialogFragment.OnOptionSelectedListener,
    PermissionDialog.GrantListener {

    /**
     * Created through viewModels(), so the same instance and its state outlive configuration
     * changes; every handler reads and updates this one state.
     */
    private val vm: HeartRateMeasureViewModel by viewModels()

    override fun supportsInterstitial(): Boolean
        = true

    /**
     * The time from the picker goes unchanged into SaveReminderTime.
     */
    override fun onOptionSelected(time: Int) {
        vm.onEvent(ReminderEvent.SaveReminderTime(time))
    }

    /**
     * Called after the notification dialog grants access; it sets showOnLockScreenSwitch to true
     * rather than toggling it.
     */
    override fun onGranted() {
        vm.update { setSecondFlag(it) }
    }

    /**
     * Logs before finishing; reached from Confirm and from the cancel path of the Cancel dialog.
     */
    private fun finishReminder() {
        UserCounter.logEvent(activityContext(), StringDecoder.decode("", ""))
        finish()
    }

    /**
     * The state is read once here, so the branches see this snapshot, except Refresh, which reads
     * vm.state.value again.
     */
    private fun handleEvent(e: ReminderEvent) {
        val state = vm.state.value
        when (e) {
            is ReminderEvent.Close -> {
                val optionSel = OptionDialogFragment()
                // The picker opens preselected with the current reminderTime.
                optionSel.showDialog(supportFragmentManager, state.reminderTime)
            }

            is ReminderEvent.Cancel -> {
                val confirmDlg = ConfirmDialogFragment()
                // Confirming sends Retry to the view model, while cancelling closes the page.
                confirmDlg.show(supportFragmentManager, object : ConfirmDialogFragment.ConfirmListener {
                    override fun onConfirm() {
                        vm.onEvent(ReminderEvent.Retry)
                    }

                    override fun onCancel() {
                        finishReminder()
                    }
                })
            }

            is ReminderEvent.Load -> {
                // Turning the reminder off is always allowed. Turning it on is direct only when
                // the pedometer is available. Otherwise, on API 33 and above, a runtime request is
                // made when a rationale is due or on the first request, and the settings dialog is
                // shown in every other case.
                if (!state.reminderSwitch) {
                    if (!StepUtils.isPedometerAvailable(this)) {
                        if (Build.VERSION.SDK_INT >= 33) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    StringDecoder.decode("", "")
                                ) || state.isFirstRequest
                            ) {
                                SettingsLauncher.requestPermission(this) { result: Boolean -> onPermissionResult(result) }
                            } else {
                                showPermissionDialog()
                            }
                        } else {
                            showPermissionDialog()
                        }
                    } else {
                        // reminderSwitch is false on this path, so the toggle turns it on.
                        vm.update { st: HeartRateReminderPageState -> toggleEnabled(st) }
                    }
                } else {
                    vm.update { st: HeartRateReminderPageState -> toggleEnabledState(st) }
                }
            }

            is ReminderEvent.Confirm -> {
                finishReminder()
            }

            is ReminderEvent.Refresh -> {
                // If the switch is already on, this turns it off, and if notifications are
                // enabled, this turns it on; otherwise PermissionDialog is shown and its onGranted
                // callback turns the switch on.
                if (vm.state.value.showOnLockScreenSwitch || StepUtils.areNotificationsEnabled(activityContext())) {
                    vm.update { st: HeartRateReminderPageState -> toggleSecondFlag(st) }
                } else {
                    val notifDlg = PermissionDialog()
                    notifDlg.show(supportFragmentManager)
                }
            }

            else -> vm.onEvent(e)
        }
    }

    private fun onPermissionResult(granted: Boolean) {
        // The granted flag is not consulted; isFirstRequest is cleared first, then availability is
        // checked again to decide whether the reminder turns on.
        vm.update { st: HeartRateReminderPageState -> resetFlags(st) }
        if (StepUtils.isPedometerAvailable(this)) {
            vm.update { st: HeartRateReminderPageState -> setPrimaryFlag(st) }
        }
    }

    /**
     * Each helper returns a modified copy and leaves the input unchanged; vm.update applies the
     * result.
     */
    private fun resetFlags(state: HeartRateReminderPageState): HeartRateReminderPageState {
        return state.copy(isFirstRequest = false)
    }

    private fun setPrimaryFlag(state: HeartRateReminderPageState): HeartRateReminderPageState {
        return state.copy(reminderSwitch = true)
    }

    private fun toggleEnabled(state: HeartRateReminderPageState): HeartRateReminderPageState {
        return state.copy(reminderSwitch = !state.reminderSwitch)
    }

    private fun toggleEnabledState(state: HeartRateReminderPageState): HeartRateReminderPageState {
        return state.copy(reminderSwitch = !state.reminderSwitch)
    }

    private fun toggleSecondFlag(state: HeartRateReminderPageState): HeartRateReminderPageState {
        return state.copy(showOnLockScreenSwitch = !state.showOnLockScreenSwitch)
    }

    private fun setSecondFlag(state: HeartRateReminderPageState): HeartRateReminderPageState {
        return state.copy(showOnLockScreenSwitch = true)
    }

    private fun setPrimaryFlagOn(state: HeartRateReminderPageState): HeartRateReminderPageState {
        return state.copy(reminderSwitch = true)
    }

    private fun clearPrimaryFlag(state: HeartRateReminderPageState): HeartRateReminderPageState {
        return state.copy(reminderSwitch = false)
    }

    private fun clearSecondFlag(state: HeartRateReminderPageState): HeartRateReminderPageState {
        return state.copy(showOnLockScreenSwitch = false)
    }

    /**
     * Used when the permission cannot be requested in-app. Opening settings records
     * GoNotificationSetting(true) so onResume re-syncs on return.
     */
    private fun showPermissionDialog() {
        val settingsDlg = PermissionDialogFragment()
        settingsDlg.showPermissionDialog(supportFragmentManager, true, object : PermissionDialogFragment.Listener {
            override fun onSettingsRequested() {
                SettingsLauncher.openAppSettings(activityContext())
                vm.onEvent(ReminderEvent.GoNotificationSetting(true))
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenHelper.setup(this)
        WindowHelper.setup(this)
        UserCounter.logEvent(activityContext(), StringDecoder.decode("", ""))
        // Before each event is handled, ThemeHelper and LayoutHelper are set up again.
        setContent {
            val state by vm.state.collectAsState()
            HeartRateReminderPageScreen(
                state = state,
                onEvent = { event ->
                    ThemeHelper.setup(this)
                    LayoutHelper.setup(this)
                    handleEvent(event)
                },
                banner = { modifier: Modifier -> ShowBanner(modifier) },
            )

            // Collect one-off effects from the view model
            androidx.compose.runtime.LaunchedEffect(Unit) {
                // Keyed on Unit, so collection starts once while this composition lives; Dismissed
                // finishes without the log that finishReminder writes.
                vm.effects.collectEach { action ->
                    when (action) {
                        is SecondaryAction.Dismissed -> finish()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-sync the switches after returning from the system settings
        if (vm.state.value.goNotificationSetting) {
            // The flag is cleared first so a later resume does not repeat this path; here the
            // reminder can only be turned on, never off.
            vm.onEvent(ReminderEvent.GoNotificationSetting(false))
            if (StepUtils.isPedometerAvailable(this)) {
                vm.update { setPrimaryFlagOn(it) }
            }
        } else if (vm.state.value.reminderSwitch && !StepUtils.isPedometerAvailable(this)) {
            // A reminder left on after the pedometer became unavailable is switched off.
            vm.update { clearPrimaryFlag(it) }
        }
        // This check runs on every resume, independent of the branch above.
        if (vm.state.value.showOnLockScreenSwitch && !StepUtils.areNotificationsEnabled(this)) {
            vm.update { clearSecondFlag(it) }
        }
    }
}
