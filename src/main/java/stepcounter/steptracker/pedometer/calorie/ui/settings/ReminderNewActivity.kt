package stepcounter.steptracker.pedometer.calorie.ui.settings

import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.core.app.ActivityCompat
import app.attrs.StringDecoder
import audit.ActionAudit
import app.ui.base.BaseActivity
import app.breath.LocaleHelper
import app.control.FeedbackViewModel
import app.control.ReminderEvent
import app.control.SimpleAction
import app.customization.ReminderScreen
import events.collectEvents
import app.events.LaunchLogger
import guard.ActivityGuard
import app.integrity.IntegrityGuard
import app.settings.ConfirmDialogFragment
import app.slider.OptionDialogFragment
import app.steps.SettingsLauncher
import app.steps.StepUtils
import app.ui.PermissionDialogFragment
import verify.ActivityVerifier

class ReminderNewActivity : BaseActivity(), OptionDialogFragment.OnOptionSelectedListener {
    private var awaitingPermissionResult = false
    private val viewModel: FeedbackViewModel by viewModels()

    private fun permissionListener(): PermissionDialogFragment.Listener {
        return object : PermissionDialogFragment.Listener {
            override fun onConfirmed() {
                SettingsLauncher.openAppSettings(this@ReminderNewActivity)
                viewModel.onEvent(ReminderEvent.ShowDayPicker)
            }
        }
    }

    private fun handleEffect(effect: ReminderEvent) {
        val value = viewModel.uiState.value
        when {
            effect is ReminderEvent.ConfirmReminder -> {
                OptionDialogFragment().showDialog(supportFragmentManager, value.reminderTime, enabled = true)
            }

            effect is ReminderEvent.ToggleSwitch -> {
                ConfirmDialogFragment().show(
                    supportFragmentManager,
                    object : ConfirmDialogFragment.ConfirmListener {
                        override fun onConfirm() {
                            viewModel.onEvent(ReminderEvent.CloseReminder)
                        }

                        override fun onCancel() {
                            finish()
                        }
                    },
                )
            }

            effect is ReminderEvent.ResetReminder -> {
                if (!value.reminderSwitch) {
                    if (!StepUtils.isPedometerAvailable(this)) {
                        awaitingPermissionResult = true
                        if (Build.VERSION.SDK_INT >= 33) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    StringDecoder.decode(
                                        "",
                                        "",
                                    ),
                                ) && !value.isFirstRequest
                            ) {
                                PermissionDialogFragment().showPermissionDialog(supportFragmentManager, true, permissionListener())
                            } else {
                                ActivityCompat.requestPermissions(
                                    this,
                                    arrayOf(StringDecoder.decode("", "")),
                                    301,
                                )
                            }
                        } else {
                            PermissionDialogFragment().showPermissionDialog(supportFragmentManager, true, permissionListener())
                        }
                    } else {
                        viewModel.updateState { copy(reminderSwitch = !reminderSwitch) }
                    }
                } else {
                    viewModel.updateState { copy(reminderSwitch = !reminderSwitch) }
                }
            }

            effect is ReminderEvent.ShowTimePicker -> {
                finish()
            }

            else -> viewModel.onEvent(effect)
        }
    }

    override fun onOptionSelected(value: Int) {
        viewModel.onEvent(ReminderEvent.SaveReminderTime(value))
    }

    override val adTag: String get() {
        return StringDecoder.decode("", "")
    }

    override fun supportsInterstitial(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityGuard.check(this)
        ActivityVerifier.check(this)
        LocaleHelper.setContent(this) {
            val value by viewModel.uiState.collectAsState()
            val onAction = remember(this) {
                { action: ReminderEvent ->
                    IntegrityGuard.verifyIntegrity(this)
                    ActionAudit.check(this)
                    handleEffect(action)
                    Unit
                }
            }
            ReminderScreen(
                state = value,
                onEvent = onAction,
                bannerAdGroup = { modifier -> ShowBanner(modifier) },
            )

            LaunchedEffect(Unit) {
                collectEvents(viewModel.events) { event ->
                    when (event) {
                        is SimpleAction.Confirm -> finish()
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 301 && Build.VERSION.SDK_INT >= 33) {
            if (grantResults.isNotEmpty()) {
                viewModel.updateState { copy(isFirstRequest = false) }
            }
            if (StepUtils.isPedometerAvailable(this)) {
                viewModel.updateState { copy(reminderSwitch = !reminderSwitch) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.uiState.value.goNotificationSetting) {
            viewModel.updateState { copy(goNotificationSetting = false) }
            if (StepUtils.isPedometerAvailable(this)) {
                viewModel.updateState { copy(reminderSwitch = true) }
            }
        }
        if (awaitingPermissionResult && StepUtils.isPedometerAvailable(this)) {
            LaunchLogger.log(this, StringDecoder.decode("", ""))
        }
    }
}
