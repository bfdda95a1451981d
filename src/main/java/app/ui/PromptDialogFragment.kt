/*
 * A dialog fragment that renders a Compose page from SettingsViewModel state, logs session events
 * through its lifecycle, and sends one user choice to the consent manager's privacy options. A
 * TipsIgnored event updates view-model state, sets pendingCheck and opens those options. The next
 * onResume consults AdsChecker once, then either dismisses or sets the reject-tips state back to
 * true. On dismissal it restores SettingsStore visibility when fromMatches holds, turns off
 * StepNotifier (turned on in onCreate), logs an outcome and sends a local broadcast with two
 * boolean extras.
 */
package app.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.breath.BaseDialogFragment
import app.breath.composeView
import app.checks.AdsChecker
import app.events.SessionLogger
import app.logging.LoggerHolder
import app.main.KeepAliveDialogParamData
import app.main.RejectTipsEvent
import app.main.SettingsViewModel
import app.notification.StepNotifier
import app.settings2.SettingsStore
import app.util2.AppScope
import consent.ConsentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast

class PromptDialogFragment : BaseDialogFragment() {
    companion object {
        private val TAG = StringDecoder.decode("", "")
    }

    /**
     * Scoped to this fragment by viewModels(), so state outlives configuration changes; every
     * branch below reads state.value at the moment it runs rather than a stored snapshot.
     */
    private val viewModel: SettingsViewModel by viewModels()

    // Set when the privacy options were opened; checked again in onResume.
    private var pendingCheck = false
    /**
     * Called from onDismiss when AdsChecker passes; the last logged value is a fixed string when
     * fromMatches holds, otherwise pData.from.
     */
    private fun showResult() {
        if (viewModel.state.value.fromMatches()) {
            SessionLogger.logEvent(activity, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        } else {
            SessionLogger.logEvent(context, StringDecoder.decode("", ""), viewModel.state.value.pData.from)
        }
    }

    /**
     * Same branching as showResult, except the event name also switches on doOptions.
     */
    private fun showFallbackToast() {
        if (viewModel.state.value.fromMatches()) {
            SessionLogger.logEvent(activity, if (viewModel.state.value.doOptions) StringDecoder.decode("", "") else StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        } else {
            SessionLogger.logEvent(context, if (viewModel.state.value.doOptions) StringDecoder.decode("", "") else StringDecoder.decode("", ""), viewModel.state.value.pData.from)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with setEnabled(false) in onDismiss, so the notifier is on only while this dialog
        // exists.
        StepNotifier.setEnabled(true)
        if (viewModel.state.value.fromMatches()) {
            SessionLogger.logEvent(activity, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            // Hides the visibility flow while the dialog is up; onDismiss emits true under the
            // same fromMatches condition.
            lifecycleScope.launch(Dispatchers.Main) {
                SettingsStore.visibleFlow.emit(false)
            }
        } else {
            SessionLogger.logEvent(activity, StringDecoder.decode("", ""), viewModel.state.value.pData.from)
        }
    }

    /**
     * Replaces any existing arguments, so this must run before the fragment is added; show then
     * commits it under TAG.
     */
    fun showDialog(manager: FragmentManager, paramData: KeepAliveDialogParamData) {
        val arguments = Bundle()
        arguments.putParcelable(StringDecoder.decode("", ""), paramData)
        this.arguments = arguments
        show(manager, TAG)
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return composeView(this) {
            val state = viewModel.state.collectAsState()
            // TipsIgnored is handled here, TipsDismissed is only logged, and every other event
            // goes straight to the view model.
            showPageDetails(state.value) { event ->
                if (event is RejectTipsEvent.TipsIgnored) {
                    if (viewModel.state.value.fromMatches()) {
                        SessionLogger.logEvent(activity, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                    // The state is updated before the privacy options open; if activity is null,
                    // pendingCheck stays false and onResume does nothing.
                    viewModel.onEvent(RejectTipsEvent.TipsAccepted)
                    viewModel.onEvent(RejectTipsEvent.RejectTipsStateChanged(false))
                    activity?.let { activity ->
                        pendingCheck = true
                        ConsentManager.Companion.getInstance(activity.applicationContext).showPrivacyOptions(activity)
                    }
                } else if (event is RejectTipsEvent.TipsDismissed) {
                    if (viewModel.state.value.fromMatches()) {
                        SessionLogger.logEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                } else {
                    viewModel.onEvent(event)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val context = context
        if (context != null && pendingCheck) {
            // Cleared before checking, so AdsChecker runs once per opening of the privacy options,
            // not on every later resume.
            pendingCheck = false
            // A passing check closes the dialog through onDismiss; otherwise the reject-tips state
            // goes back to true so the page asks again.
            if (AdsChecker.check(context.applicationContext)) {
                dismiss()
            } else {
                LoggerHolder.log(context)
                viewModel.onEvent(RejectTipsEvent.RejectTipsStateChanged(true))
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Only touches outside are blocked; back presses still go through onBackPressedHook.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (viewModel.state.value.fromMatches()) {
            // AppScope rather than lifecycleScope, so the emission is not cancelled along with
            // this fragment as it goes away.
            AppScope.get().launch {
                SettingsStore.visibleFlow.emit(true)
            }
        }
        StepNotifier.setEnabled(false)
        // With no context, neither the outcome log nor the broadcast happens.
        context?.let { context ->
            if (AdsChecker.check(context.applicationContext)) {
                showResult()
            } else {
                showFallbackToast()
            }
            val broadcast = Intent(StringDecoder.decode("", ""))
            // True only when pData.from equals the fixed decoded value; the next extra calls
            // AdsChecker again at this point instead of reusing the earlier result.
            broadcast.putExtra(StringDecoder.decode("", ""), viewModel.state.value.pData.from == StringDecoder.decode("", ""))
            broadcast.putExtra(StringDecoder.decode("", ""), AdsChecker.check(context.applicationContext))
            LocalBroadcast.getInstance(context).sendBroadcast(broadcast)
        }
    }

    override fun onBackPressedHook() {
        super.onBackPressedHook()
        // Logs the back press with the same fromMatches split used by the other log calls.
        if (viewModel.state.value.fromMatches()) {
            SessionLogger.logEvent(activity, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        } else {
            SessionLogger.logEvent(context, StringDecoder.decode("", ""), viewModel.state.value.pData.from)
        }
    }

    override fun shouldSetFullWidth(): Boolean = true
}
