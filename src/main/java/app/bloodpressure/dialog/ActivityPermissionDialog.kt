/*
 * A modal sheet that cannot be cancelled shows a Compose reminder screen built from
 * ReminderViewModel state and turns the screen's actions into settings writes, permission requests
 * and analytics events. The companion's watchSteps decides whether the sheet may appear and
 * records each time it is shown. Confirming goes either straight to launchCheck or first through
 * requestPermission, which shows a rationale dialog or the system request. launchCheck saves the
 * chosen values into AppSettings3 flows, schedules alarms and dismisses the sheet. The static
 * showing flag is set in onCreate and cleared in onDismiss, which also notifies a DismissListener.
 */
package app.bloodpressure.dialog

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.bp.history.ReminderAction
import app.bp.history.ReminderViewModel
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.slider.OptionDialogFragment
import app.core3.AppContext
import app.customization.isBitSet
import app.events.UserCounter
import app.flow2.FlowAwaiter
import app.notification.BpReminderNotificationUtils
import app.settings2.AppSettings3
import app.steps.AppSettings
import app.steps.DateUtils
import app.steps.SettingsLauncher
import app.ui.PermissionDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao

/**
 * Also receives a picked hour from OptionDialogFragment and the grant callback from
 * OverlayPermissionDialogFragment.
 */
class ActivityPermissionDialog : ModalSheetFragment(),
    OptionDialogFragment.OnOptionSelectedListener,
    OverlayPermissionDialogFragment.PermissionListener {

    /**
     * Resolved in onCreate from the parent fragment first, then the activity; it stays null if
     * neither implements the interface.
     */
    private var dismissListener: DismissListener? = null

    interface DismissListener {
        fun onDismissed()
    }

    companion object {

        private val TAG = StringDecoder.decode("", "")

        /**
         * Shared by all instances; it is true from onCreate until onDismiss.
         */
        private var showing = false

        val isDialogShowing: Boolean get() = showing

        // Decides whether the dialog may be shown now; unless checkOnly is set,
        // the shown count and today's key are stored as well.
        suspend fun watchSteps(checkOnly: Boolean = false): Boolean {

            // launchCheck emits true here, so once a reminder has been saved the sheet is never
            // offered again.
            if (FlowAwaiter.await(AppSettings3.instance.showLineNumbers)) {

                if (AppSettings.isLoggingEnabled()) Log.e("", "")

                return false

            }

            val shownCount = FlowAwaiter.await(AppSettings3.instance.fetchBatch)

            // Allows at most two shows: stored counts 0 and 1 pass, and 2 or more is rejected.
            if (shownCount >= 2) {

                if (AppSettings.isLoggingEnabled()) Log.e("", "${shownCount}")

                return false

            }

            val _day = DateUtils.todayKey()
            
            val today = _day

            // For example, a today key of 100 with 99 stored gives 1 and passes, while 100 stored
            // gives 0 and is rejected, so the sheet shows at most once per key.
            val daysSince = _day - FlowAwaiter.await(AppSettings3.instance.snapshotInterval)

            if (daysSince < 1) {

                if (AppSettings.isLoggingEnabled()) Log.e("", "${daysSince}")

                return false

            }

            if (!StepDayDao.hasStepsSince(1)) {

                if (AppSettings.isLoggingEnabled()) Log.e("", "")

                return false

            }

            // A check-only call returns before the writes below, so probing does not use up a
            // show.
            if (checkOnly) return true

            // The count and the day are written together; a second call with the same key then
            // fails the daysSince check.
            AppSettings3.instance.fetchBatch.emit(shownCount + 1)

            AppSettings3.instance.snapshotInterval.emit(today)

            return true
        }
    }

    private val viewModel: ReminderViewModel by viewModels()

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, TAG)
    }

    /**
     * Together with setCanceledOnTouchOutside(false), this means the sheet closes only through the
     * dismiss() calls in this class.
     */
    override fun isCancelable(): Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LocaleHelper.createComposeView(this) {
            val state by viewModel.state.collectAsState()

            PinPadScreen(state = state, onEvent = { handleAction(it) })
        }
    }

    private fun handleAction(action: ReminderAction) {

        when (action) {

            is ReminderAction.Skip -> {
                // The picked hour comes back through onOptionSelected, which this class
                // implements.
                val dialog = OptionDialogFragment()
                dialog.showDialog(
                    parentFragmentManager,
                    viewModel.state.value.reminderTime,
                    true
                )
            }

            is ReminderAction.Later -> {
                // Turning the lock-screen option on while notifications are disabled opens the
                // overlay permission dialog instead; onPermissionGranted then sets it. Turning it
                // off always toggles directly.
                if (!viewModel.state.value.showOnLockScreen &&
                    !AppSettings.areNotificationsEnabled(AppContext.appContext)
                ) {
                    OverlayPermissionDialogFragment().showPermissionDialog(parentFragmentManager)
                } else {
                    viewModel.update {
                        it.copy(showOnLockScreen = !it.showOnLockScreen)
                    }
                }
            }

            is ReminderAction.Cancel -> {

                UserCounter.logEvent(requireContext(), "")

                // The second event's payload is the reminder time followed by the labels for
                // unmarked days.
                UserCounter.logEvent(requireContext(), "", "${viewModel.state.value.reminderTime}${getMissingPermissionText()}")

                if (AppSettings.isPedometerAvailable(AppContext.appContext)) {
                    launchCheck()
                } else {
                    requestPermission()
                }

            }

            is ReminderAction.Dismiss -> {

                UserCounter.logEvent(requireContext(), "")

                // Settings reads and writes run on IO; dismiss() runs only after that block
                // returns, back on the lifecycle scope's dispatcher.
                lifecycleScope.launch {

                    withContext(Dispatchers.IO) {
                        // Skipped once useProxy is true, so emitState and its event happen at most
                        // once across launchCheck and this path.
                        if (!FlowAwaiter.await(AppSettings3.instance.useProxy)) {

                            if (FlowAwaiter.await(AppSettings3.instance.showLineNumbers)) {

                                emitState()

                            } else if (FlowAwaiter.await(AppSettings3.instance.fetchBatch) == 2) {

                                UserCounter.logEvent(requireContext(), "")

                            }

                        }

                        trackVisibility(false)

                    }

                    dismiss()

                }

            }

            else -> {
                // Any other action is handled by the view model itself.
                viewModel.handleEvent(action)
            }
        }

    }

    /**
     * Logs only when fetchBatch is exactly 1. The reminderSet argument picks which event is
     * logged, and only the reminder-set event carries the subtitle.
     */
    private suspend fun trackVisibility(reminderSet: Boolean) {

        if (FlowAwaiter.await(AppSettings3.instance.fetchBatch) == 1) {

            if (reminderSet) {
                UserCounter.logEvent(requireContext(), "", getSubtitle())
            } else {
                UserCounter.logEvent(requireContext(), "")
            }

        }

    }

    private fun getSubtitle(): String {
        // The subtitle is non-empty only when the lock-screen option is on.
        return if (viewModel.state.value.showOnLockScreen) StringDecoder.decode("", "") else ""
    }

    /**
     * Indexes 0 to 6 follow the list order, so each label matches one bit of dayMark.
     */
    private fun getMissingPermissionText(): String {
        val builder = StringBuilder()
        builder.apply {
            var index = 0
            listOf(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            ).forEach {
                // A label is added, after a separator, only when its bit is clear. For example, if
                // bits 0 to 5 are set and bit 6 is clear, only the seventh label is added.
                if (!isBitSet(viewModel.state.value.dayMark, index)) {
                    append(StringDecoder.decode("", ""))
                    append(it)
                }
                ++index
            }
        }

        val s = builder.toString()

        // When all seven bits are set, the builder is empty and a fallback text is returned.
        return s.ifEmpty { StringDecoder.decode("", "") }
    }

    /**
     * Logs first, then sets useProxy to true, which stops both callers from emitting again.
     */
    private suspend fun emitState() {
        UserCounter.logEvent(requireContext(), "", getSubtitle())
        AppSettings3.instance.useProxy.emit(true)
    }

    private fun requestPermission() {
        val state = viewModel.state.value
        // Returns without action if the fragment is detached or the pedometer is already
        // available.
        val activity = activity ?: return

        if (AppSettings.isPedometerAvailable(activity)) {
            return
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // After the first request, a false rationale result sends the user to the settings
            // dialog instead of asking the system again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    StringDecoder.decode("", "")
                )
                && !state.isFirstRequest
            ) {
                showRationaleDialog(activity)
            } else {
                // The callback clears isFirstRequest whatever the result. It proceeds only if the
                // pedometer became available, so the granted flag is not read.
                SettingsLauncher.requestPermission(activity) { granted ->
                    viewModel.update { prev -> prev.copy(isFirstRequest = false) }
                    if (AppSettings.isPedometerAvailable(activity)) {
                        launchCheck()
                    }
                }
            }
        } else {
            // On versions below TIRAMISU, the settings dialog is always shown.
            showRationaleDialog(activity)
        }
    }

    override fun onOptionSelected(hour: Int) {
        viewModel.handleEvent(ReminderAction.Hour(hour))
    }

    /**
     * Re-checks state when the user returns, for example from system settings.
     */
    override fun onResume() {
        super.onResume()

        // Turns the lock-screen option off if notifications were disabled elsewhere.
        if (viewModel.state.value.showOnLockScreen &&
            !AppSettings.areNotificationsEnabled(AppContext.appContext)
        ) {
            viewModel.update { it.copy(showOnLockScreen = false) }
        }

        if (viewModel.state.value.goNotificationSetting) {

            // goNotificationSetting is reset through Toggle(false) before launchCheck, so this
            // runs once per return.
            viewModel.handleEvent(ReminderAction.Toggle(false))

            if (AppSettings.isPedometerAvailable(AppContext.appContext)) {

                launchCheck()

            }

        }

    }

    override fun onPermissionGranted() {
        viewModel.update { it.copy(showOnLockScreen = true) }
    }

    /**
     * All values are written before scheduleAlarms is called. The emit to showLineNumbers makes
     * later watchSteps calls return false.
     */
    private fun launchCheck() {

        lifecycleScope.launch {

            withContext(Dispatchers.IO) {

                AppSettings3.instance.showLineNumbers.emit(true)
                AppSettings3.instance.maxConnections.emit(viewModel.state.value.reminderTime)

                AppSettings3.instance.historyLimit.emit(viewModel.state.value.dayMark)
                AppSettings3.instance.wordWrap.emit(viewModel.state.value.showOnLockScreen)

                BpReminderNotificationUtils.scheduleAlarms(AppContext.appContext)

                if (!FlowAwaiter.await(AppSettings3.instance.useProxy)) {

                    emitState()

                }

                // trackVisibility(true) logs the reminder-set event, which includes the subtitle.
                trackVisibility(true)

            }

            dismiss()

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requireContext().apply {
            UserCounter.logEvent(this, StringDecoder.decode("", ""))
        }

        // The parent fragment is preferred over the activity.
        dismissListener = parentFragment as? DismissListener
            ?: (activity as? DismissListener)

        showing = true

    }

    private fun showRationaleDialog(activity: ComponentActivity) {
        val dialog = PermissionDialogFragment()
        dialog.showPermissionDialog(
            parentFragmentManager, true,
            object : PermissionDialogFragment.Listener {

                // Opens the app settings and marks the pending settings visit with Toggle(true),
                // which onResume then handles.
                override fun onConfirmed() {

                    SettingsLauncher.openAppSettings(activity)
                    viewModel.handleEvent(ReminderAction.Toggle(true))

                }
            }
        )
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        // Clears the shared flag before the listener runs, so isDialogShowing already reads false
        // inside onDismissed.
        showing = false
        dismissListener?.onDismissed()
    }

}
