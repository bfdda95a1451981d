/*
 * Runs a reminder settings screen built in Compose on top of SettingsViewModel. The screen draws
 * uiState and sends each ReminderEvent to handleEvent, which either runs a dialog or permission
 * flow here or passes the event to the view model through onIntent. Turning the reminder switch on
 * depends on StepUtils.isPedometerAvailable and may request a permission or send the user to app
 * settings. Dialog callbacks write their results back into the same view model state, and onResume
 * checks both switches again against the system.
 */
package stepcounter.steptracker.pedometer.calorie.bp.ui

import app.events.UserCounter
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.app.ActivityCompat
import app.ui.base.BaseActivity
import app.settings.ConfirmDialogFragment
import flows.FlowObserver
import interaction.InteractionHook
import app.breath.LocaleHelper
import app.slider.OptionDialogFragment
import app.bloodpressure.dialog.OverlayPermissionDialogFragment
import app.ui.PermissionDialogFragment
import app.bp.history.ReminderEvent
import app.bp.history.ScreenEffect
import app.bp.history.SettingsViewModel
import app.history.BpReminderPageScreen
import setup.SetupHook
import app.startup.StartupHook
import app.attrs.StringDecoder
import tracking.TrackingHook
import app.steps.SettingsLauncher
import app.steps.StepUtils

class BpReminderActivity : BaseActivity(), OptionDialogFragment.OnOptionSelectedListener, OverlayPermissionDialogFragment.PermissionListener {

    private val viewModel by viewModels<SettingsViewModel>()

    override fun supportsInterstitial(): Boolean = true
    /**
     * Receives the index picked in the dialog opened for TimeClick and stores it through the view
     * model as the reminder time.
     */
    override fun onOptionSelected(index: Int) {
        viewModel.onIntent(ReminderEvent.SaveReminderTime(index))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StartupHook.attach(this)
        SetupHook.attach(this)
        UserCounter.logEvent(activityContext(), StringDecoder.decode("", ""))
        LocaleHelper.setScreenContent(this) {
            // collectAsState recomposes the screen each time the view model's state flow emits.
            val state by viewModel.uiState().collectAsState()
            BpReminderPageScreen(
                state = state,
                onEvent = {
                    TrackingHook.record(this)
                    InteractionHook.record(this)
                    handleEvent(it)
                },
                bannerAdGroup = {
                    ShowBanner(it)
                },
            )

            // Keyed on Unit, so the collector starts once and is not restarted on recomposition.
            LaunchedEffect(Unit) {
                FlowObserver.collectAll(viewModel.effects()) { effect ->
                    when (effect) {
                        is ScreenEffect.Close -> finish()
                    }
                }
            }
        }
    }

    private fun handleEvent(event: ReminderEvent) {
        // A single snapshot drives the branch choice, while each updateState lambda works on
        // whatever state is current when it runs.
        val st = viewModel.uiState().value

        when (event) {
            is ReminderEvent.TimeClick -> {
                OptionDialogFragment().apply {
                    this.showDialog(supportFragmentManager, st.reminderTime)
                }
            }

            is ReminderEvent.ExitWithChanges -> {
                // Confirm saves through the view model, while cancel drops the edits by closing
                // without saving.
                ConfirmDialogFragment().show(supportFragmentManager, object : ConfirmDialogFragment.ConfirmListener {
                    override fun onConfirm() {
                        viewModel.onIntent(ReminderEvent.Save)
                    }

                    override fun onCancel() {
                        closeScreen()
                    }
                })
            }

            is ReminderEvent.FirstSwitch -> { // click to open reminder
                // Turning the switch off needs no check, but turning it on requires the pedometer
                // check to pass.
                if (st.reminderSwitch) {
                    viewModel.updateState { it.copy(reminderSwitch = !it.reminderSwitch) }
                } else {
                    if (StepUtils.isPedometerAvailable(this)) {
                        viewModel.updateState { it.copy(reminderSwitch = !it.reminderSwitch) }
                    } else {
                        // The rationale check is false both before the first request and after
                        // repeated denial, so isFirstRequest tells those two cases apart. Only
                        // they reach the system prompt; otherwise the settings dialog is used.
                        if (Build.VERSION.SDK_INT >= 33) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, StringDecoder.decode("", ""))
                                || st.isFirstRequest
                            ) {
                                // The granted flag is ignored. isFirstRequest is cleared whatever
                                // the outcome, and the switch turns on only if the availability
                                // check now passes.
                                SettingsLauncher.requestPermission(this) { granted ->
                                    viewModel.updateState { it.copy(isFirstRequest = false) }
                                    if (StepUtils.isPedometerAvailable(this)) {
                                        viewModel.updateState { it.copy(reminderSwitch = true) }
                                    }
                                }
                            } else {
                                showNotificationPermissionDialog()
                            }
                        } else {
                            showNotificationPermissionDialog()
                        }
                    }
                }
            }

            is ReminderEvent.Add -> {
                closeScreen()
            }

            is ReminderEvent.SecondSwitch -> {
                // Turning this switch off is always allowed. Turning it on needs notifications
                // enabled; otherwise the overlay dialog is shown, and onPermissionGranted sets the
                // switch later.
                if (st.showOnLockScreenSwitch || StepUtils.areNotificationsEnabled(activityContext())) {
                    viewModel.updateState { it.copy(showOnLockScreenSwitch = !it.showOnLockScreenSwitch) }
                } else {
                    OverlayPermissionDialogFragment().showPermissionDialog(supportFragmentManager)
                }
            }

            else -> {
                viewModel.onIntent(event)
            }
        }
    }

    /**
     * Logs an event before finishing, so both the Add and cancel paths are recorded.
     */
    private fun closeScreen() {
        UserCounter.logEvent(activityContext(), StringDecoder.decode("", ""))
        finish()
    }

    private fun showNotificationPermissionDialog() {
        val permissionDialog = PermissionDialogFragment()
        permissionDialog.showPermissionDialog(
            supportFragmentManager,
            true,
            object : PermissionDialogFragment.Listener {

                override fun onConfirmed() {
                    SettingsLauncher.openAppSettings(activityContext())
                    // Sets the flag that tells onResume the user went to settings and that the
                    // reminder switch should be checked again on return.
                    viewModel.onIntent(ReminderEvent.GoNotificationSetting(true))
                }
            },
        )
    }

    override fun onPermissionGranted() {
        viewModel.updateState { it.copy(showOnLockScreenSwitch = true) }
    }

    override fun onResume() {
        super.onResume()
        val st = viewModel.uiState().value
        // On return from settings the flag is cleared and the switch is turned on only if the
        // check now passes; otherwise a switch that is on is turned off when the check fails.
        if (st.goNotificationSetting) {
            viewModel.onIntent(ReminderEvent.GoNotificationSetting(false))
            if (StepUtils.isPedometerAvailable(this)) {
                viewModel.updateState { it.copy(reminderSwitch = true) }
            }
        } else {
            if (st.reminderSwitch) {
                if (!StepUtils.isPedometerAvailable(this)) {
                    viewModel.updateState { it.copy(reminderSwitch = false) }
                }
            }
        }

        // Reads fresh state rather than st because the updates above may already have changed it.
        if (viewModel.uiState().value.showOnLockScreenSwitch) {
            if (!StepUtils.areNotificationsEnabled(this)) {
                viewModel.updateState { it.copy(showOnLockScreenSwitch = false) }
            }
        }
    }

}
