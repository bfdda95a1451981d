/*
 * Shows a non-cancelable modal sheet where the user sets up heart-rate reminders, drawn by Compose
 * from HeartRateViewModel state, with every UI event passing through handleEvent. Confirming needs
 * notification permission. When it is held, refreshAndFinish writes the reminder time, day mask
 * and lock-screen flag to AppSettings3 on the IO dispatcher, schedules the next reminder and
 * dismisses. Otherwise requestPermissionIfNeeded either runs the system request or shows a dialog
 * that opens app settings, and onResume finishes the save when the user comes back. The companion
 * keeps a process-wide shown flag and decides, from stored counters, whether the sheet may appear
 * again.
 */
package app.permission

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.core3.AppContext
import app.customization.isBitSet
import app.events.UserCounter
import app.flow2.FlowAwaiter
import app.notification.HrReminderNotificationUtils
import app.settings2.AppSettings3
import app.slider.OptionDialogFragment
import app.steps.DateUtils
import app.steps.SettingsLauncher
import app.steps.StepUtils
import app.ui.PermissionDialogFragment
import heartrate.HeartRateReminderDialogState
import heartrate.HeartRateReminderEvent
import heartrate.HeartRateViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository

/**
 * The option picker reports its result through onOptionSelected, and the lock-screen
 * PermissionDialog reports through onGranted.
 */
class ActivityPermissionDialog : ModalSheetFragment(), OptionDialogFragment.OnOptionSelectedListener, PermissionDialog.GrantListener {

    /**
     * Resolved in onCreate from the parent fragment first, then the activity; stays null when
     * neither implements DismissListener, and then dismissal notifies no one.
     */
    private var listener: DismissListener? = null

    fun interface DismissListener {
        fun onDismissed2()
    }

    private val viewModel: HeartRateViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserCounter.logEvent(context, StringDecoder.decode("", ""))
        // Set here and cleared in onDismiss, so isShown reads true from creation until dismissal.
        sShown = true
        val parent = parentFragment
        listener = if (parent is DismissListener) parent else activity as? DismissListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, group: ViewGroup?,
        bundle: Bundle?
    ): View {
        return LocaleHelper.composeView(this) {
            // collectAsState makes the content recompose on each new uiState value.
            val state = viewModel.uiState().collectAsState().value
            PinPadContent(state) { e ->
                handleEvent(e)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // If the switch is on but lock-screen permission is missing, for example because it was
        // revoked while the app was in the background, the switch is turned off so the state
        // matches the permission.
        if (viewModel.uiState().value.showOnLockScreenSwitch && !StepUtils.hasLockScreenPermission(AppContext.appContext)) {
            viewModel.updateState { withFlagCleared(it) }
        }

        // PermissionResultCallback sets this flag before opening app settings. The flag is cleared
        // first so later resumes do not repeat this branch, and saving proceeds only if the user
        // granted notifications there.
        if (viewModel.uiState().value.goNotificationSetting) {
            viewModel.onEvent(HeartRateReminderEvent.GoNotificationSetting(false))
            if (StepUtils.hasNotificationPermission(AppContext.appContext)) {
                refreshAndFinish()
            }
        }
    }

    override fun onGranted() {
        viewModel.updateState { withFlagSet(it) }
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, fragmentTag)
    }

    /**
     * Together with setCanceledOnTouchOutside(false), back presses and outside taps cannot close
     * the sheet, so it ends only through the dismiss() calls in the event flows.
     */
    override fun isCancelable(): Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        sShown = false

        // Runs after sShown is cleared, so the listener already sees isShown as false.
        listener?.onDismissed2()
    }

    override fun onOptionSelected(index: Int) {
        viewModel.onEvent(HeartRateReminderEvent.SaveReminderTime(index))
    }

    private fun handleEvent(event: HeartRateReminderEvent) {
        when (event) {
            is HeartRateReminderEvent.FirstReminderAction -> {
                UserCounter.logEvent(context, StringDecoder.decode("", ""))
                // lifecycleScope ties the work to this fragment; dismiss() runs on the main thread
                // only after the IO work finishes.
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) { syncStepsCoroutine() }
                    dismiss()
                }
            }

            is HeartRateReminderEvent.SecondReminderAction -> {
                // Toggling needs no permission when the switch is on (turning it off) or
                // lock-screen permission is already held. Otherwise PermissionDialog is shown, and
                // onGranted later turns the switch on.
                if (viewModel.uiState().value.showOnLockScreenSwitch || StepUtils.hasLockScreenPermission(AppContext.appContext)) {
                    viewModel.updateState { withFlagToggled(it) }
                } else {
                    val dialog = PermissionDialog()
                    dialog.show(parentFragmentManager)
                }
            }

            is HeartRateReminderEvent.ThirdReminderAction -> {
                UserCounter.logEvent(context, StringDecoder.decode("", ""))
                // The extra parameter is the reminder time followed directly by the day list from
                // buildMessage.
                UserCounter.logEvent(context, StringDecoder.decode("", ""), viewModel.uiState().value.reminderTime.toString() + buildMessage())
                if (StepUtils.hasNotificationPermission(AppContext.appContext)) {
                    refreshAndFinish()
                } else {
                    requestPermissionIfNeeded()
                }
            }

            is HeartRateReminderEvent.FourthReminderAction -> {
                val option = OptionDialogFragment()
                // Opens the picker on the current reminder time; the chosen index comes back
                // through onOptionSelected.
                option.showDialog(parentFragmentManager, viewModel.uiState().value.reminderTime, true)
            }

            else -> viewModel.onEvent(event)
        }
    }

    /**
     * Indices 0 to 6 of the list are matched against bits of dayMark. For example, if isBitSet is
     * true only for indices 0 and 6, items 1 to 5 are appended, each after a separator.
     */
    private fun buildMessage(): String {
        val items = listOf(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )

        val sb = StringBuilder()

        // Appends every day whose bit is not set in the day mask
        items.forEachIndexed { index, item ->
            if (!isBitSet(viewModel.uiState().value.dayMark, index)) {
                sb.append(StringDecoder.decode("", ""))
                sb.append(item)
            }
        }

        val result = sb.toString()
        // Falls back to a fixed string when no item was appended, for example when all seven bits
        // are set.
        return result.ifEmpty { StringDecoder.decode("", "") }
    }

    private fun getStatusText(): String {
        // Returns an empty string when the lock-screen switch is off, so the attached log value is
        // blank.
        return if (viewModel.uiState().value.showOnLockScreenSwitch) StringDecoder.decode("", "") else ""
    }

    /**
     * Logs only when the getIndentSize value is exactly 1; active chooses which event is logged
     * and whether the status text is attached.
     */
    private suspend fun checkStepsPeriod(active: Boolean) {
        val steps = FlowAwaiter.first(AppSettings3.instance.getIndentSize())
        if (steps == 1) {
            if (active) {
                UserCounter.logEvent(context, StringDecoder.decode("", ""), getStatusText())
            } else {
                UserCounter.logEvent(context, StringDecoder.decode("", ""))
            }
        }
    }

    private suspend fun emitStartState() {
        UserCounter.logEvent(context, StringDecoder.decode("", ""), getStatusText())
        AppSettings3.instance.getAllowRemote().emit(true)
    }

    private suspend fun syncStepsCoroutine() {
        // While getAllowRemote is false, an enabled getEnableSound leads to emitStartState, which
        // sets getAllowRemote to true, so later calls skip this branch.
        val off = FlowAwaiter.first(AppSettings3.instance.getAllowRemote())
        if (!off) {
            val sound = FlowAwaiter.first(AppSettings3.instance.getEnableSound())
            if (sound) {
                emitStartState()
            } else {
                val steps = FlowAwaiter.first(AppSettings3.instance.getIndentSize())
                if (steps == 2) {
                    UserCounter.logEvent(context, StringDecoder.decode("", ""))
                }
            }
        }

        checkStepsPeriod(active = false)
    }

    private suspend fun saveStepsCoroutine() {
        // Setting getEnableSound to true makes checkStepsInWindow return false from then on, so
        // the sheet is not offered again after a save.
        AppSettings3.instance.getEnableSound().emit(true)
        AppSettings3.instance.getPort().emit(viewModel.uiState().value.reminderTime)
        AppSettings3.instance.getQuality().emit(viewModel.uiState().value.dayMark)
        AppSettings3.instance.getEnableVibrate().emit(viewModel.uiState().value.showOnLockScreenSwitch)
        HrReminderNotificationUtils.scheduleNextReminder(AppContext.appContext)

        // emitStartState is skipped when getAllowRemote is already true, so the start event is not
        // logged twice.
        val off = FlowAwaiter.first(AppSettings3.instance.getAllowRemote())
        if (!off) {
            emitStartState()
        }

        checkStepsPeriod(active = true)
    }

    /**
     * Returns early when there is no host activity or permission is already held. On API 33 and
     * above, the runtime request runs only when a rationale is due or on the first request;
     * otherwise, and on older APIs, the settings dialog is shown.
     */
    private fun requestPermissionIfNeeded() {
        val state = viewModel.uiState().value
        val host = activity ?: return
        if (StepUtils.hasNotificationPermission(host)) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(host, StringDecoder.decode("", ""))
            if (showRationale || state.isFirstRequest) {
                SettingsLauncher.requestPermission(host) {
                    // Clearing isFirstRequest after the system callback means a later denial
                    // without a rationale goes to the settings dialog instead of the request.
                    viewModel.updateState { withDialogHidden(it) }
                    if (StepUtils.hasNotificationPermission(host)) {
                        refreshAndFinish()
                    }
                }
            } else {
                showPermissionDialog(host)
            }
        } else {
            showPermissionDialog(host)
        }
    }

    private fun refreshAndFinish() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { saveStepsCoroutine() }
            dismiss()
        }
    }

    private fun showPermissionDialog(host: ComponentActivity) {
        val dialog = PermissionDialogFragment()
        dialog.showPermissionDialog(
            manager = parentFragmentManager,
            cancelable = true,
            listener = PermissionResultCallback(host, this)
        )
    }

    /**
     * A nested class with an explicit owner reference rather than an inner class; it reaches the
     * owner's private viewModel.
     */
    class PermissionResultCallback(
        private val activity: ComponentActivity, private val owner: ActivityPermissionDialog
    ) : PermissionDialogFragment.Listener {
        override fun onConfirmed() {
            SettingsLauncher.openAppSettings(activity)
            // Sets the flag that onResume checks when the user returns from app settings.
            owner.viewModel.onEvent(HeartRateReminderEvent.GoNotificationSetting(true))
        }
    }

    private fun withFlagSet(state: HeartRateReminderDialogState): HeartRateReminderDialogState {
        return state.copy(showOnLockScreenSwitch = true)
    }

    private fun withFlagCleared(state: HeartRateReminderDialogState): HeartRateReminderDialogState {
        return state.copy(showOnLockScreenSwitch = false)
    }

    private fun withFlagToggled(state: HeartRateReminderDialogState): HeartRateReminderDialogState {
        return state.copy(showOnLockScreenSwitch = !state.showOnLockScreenSwitch)
    }

    private fun withDialogHidden(state: HeartRateReminderDialogState): HeartRateReminderDialogState {
        return state.copy(isFirstRequest = false)
    }

    companion object {
        /**
         * Lives in the companion object, so one flag is shared by all instances in the process.
         */
        private var sShown = false

        val isShown: Boolean
            get() = sShown

        private val fragmentTag = StringDecoder.decode("", "")

        // Checks whether the prompt may be shown today; unless peekOnly, records this showing
        suspend fun checkStepsInWindow(peekOnly: Boolean = false): Boolean {

            // A true getEnableSound means a save has already happened, so the sheet is refused.
            val enableSound = FlowAwaiter.first(AppSettings3.instance.getEnableSound())
            if (enableSound) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e("", "")
                }
                return false
            }

            val shownCount = FlowAwaiter.first(AppSettings3.instance.getIndentSize())
            // The getIndentSize counter allows at most two showings: values 0 and 1 pass, and 2 or
            // more stops.
            if (shownCount >= 2) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e("", "" + shownCount + "")
                }
                return false
            }

            val today = DateUtils.todayKey()
            // Measures the day-key difference from the last showing. If the stored key equals
            // today, elapsed is 0 and the sheet is refused, which allows at most one showing per
            // key.
            val elapsed = today - FlowAwaiter.first(AppSettings3.instance.getIdleTimeout())
            if (elapsed < 1) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e("", "" + elapsed + "")
                }
                return false
            }

            // The repository must also report the goal reached for argument 1 before the sheet may
            // appear.
            val reached = StepDataRepository.isGoalReached(1)
            if (!reached) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e("", "")
                }
                return false
            }

            // A peek returns before anything is written, so it can be repeated without using up a
            // showing.
            if (peekOnly) {
                return true
            }

            // Records this showing, for example moving the counter from 0 to 1, and stores today's
            // key for the next day check.
            AppSettings3.instance.getIndentSize().emit(shownCount + 1)
            AppSettings3.instance.getIdleTimeout().emit(today)

            return true
        }
    }
}
