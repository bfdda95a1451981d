/*
 * A bottom sheet that renders SettingsContent through a Compose host and reports the user's
 * choices to a Listener implemented by the parent fragment or the host activity. showDialog packs
 * a duration, title and flag into the arguments and shows the sheet, and onCreate unpacks them, so
 * the arguments must be set before the fragment is created. Picking a step value applies it with
 * StepUtils, logs it, notifies the listener and dismisses the sheet. A background eligibility
 * check can close the sheet once it is resumed. Every dismissal ends with onResult carrying the
 * title.
 */
package app.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.attrs.StringDecoder
import app.breath.ComposeHost
import app.breath.ModalSheetFragment
import app.events.ActionLogger
import app.events.ViewLogger
import app.goal.state.SmartStepGoalManager
import app.steps.StepUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OptionDialogFragment : ModalSheetFragment() {

    interface Listener {
        fun onResult(limit: Int, title: String)
        /** Called when an option is selected. */
        fun onItemSelected(limit: Int)
    }

    /**
     * Resolved in onCreate, with the parent fragment taking precedence over the activity; stays
     * null when neither implements Listener, and every callback is then skipped.
     */
    private var listener: Listener? = null

    /**
     * Set only by the step callback and read by onDismiss to decide whether the timed event is
     * logged.
     */
    private var actionTaken = false

    /**
     * These defaults equal the fallbacks used in onCreate, so a sheet created without arguments
     * behaves the same as one given default values.
     */
    private var timeoutMs = 6000
    private var title = ""
    private var cancelable = true

    companion object {
        /**
         * If decoding yields an empty string, the property's own name becomes the bundle key.
         */
        @JvmField
        val ARG_LIMIT: String = StringDecoder.decode("", "").ifEmpty { ::ARG_LIMIT.name }
        @JvmField
        val ARG_TITLE: String = StringDecoder.decode("", "").ifEmpty { ::ARG_TITLE.name }
        @JvmField
        val PLACEHOLDER_TITLE = StringDecoder.decode("", "")
        @JvmField
        val ARG_CANCELABLE: String = StringDecoder.decode("", "").ifEmpty { ::ARG_CANCELABLE.name }
        @JvmField
        val FRAGMENT_TAG: String = StringDecoder.decode("", "").ifEmpty { ::FRAGMENT_TAG.name }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null arguments leave the field defaults in place.
        arguments?.let {
            timeoutMs = it.getInt(ARG_LIMIT, 6000)
            title = it.getString(ARG_TITLE, "")
            cancelable = it.getBoolean(ARG_CANCELABLE, true)
        }

        listener = (parentFragment as? Listener) ?: (activity as? Listener)

        if (title == PLACEHOLDER_TITLE) {
            ViewLogger.logEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        } else {
            ViewLogger.logEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        }

        // The eligibility check runs on the IO dispatcher. withResumed suspends until the
        // lifecycle reaches RESUMED and then runs on the main thread. dismissAllowingStateLoss
        // avoids a crash if state was already saved.
        lifecycleScope.launch(Dispatchers.IO) {
            if (SmartStepGoalManager.checkUpgradeEligibility()) {
                // Dismiss the sheet once the fragment is resumed.
                lifecycle.withResumed {
                    if (isAdded) {
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cancelable argument is passed as isPurchased.
        return ComposeHost.composeView(this) {
            SettingsContent(
                stepValue = timeoutMs,
                isPurchased = cancelable,
                onUpgradeClick = { dismiss() },
                onStepChanged = { timeout ->
                    actionTaken = true
                    lifecycleScope.launch {
                        // If the fragment is detached, context is null and the goal is not saved,
                        // but logging, the listener call and dismissal still happen.
                        context?.let { StepUtils.selectStepGoal(it, timeout) }
                        ActionLogger.logEvent(context, StringDecoder.decode("", ""), title + "_" + timeout)
                        listener?.onItemSelected(timeout)
                        dismiss()
                    }
                },
                onDismiss = { dismiss() },
                onSwitchChanged = { isOk ->
                    if (title == StringDecoder.decode("", "")) {
                        ViewLogger.logEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    } else {
                        ViewLogger.logEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                    lifecycleScope.launch {
                        // isAdded is checked on the main thread before switching to IO. Context is
                        // read again inside the IO block and may be null by then.
                        if (isAdded) {
                            withContext(Dispatchers.IO) {
                                context?.let {
                                    val page = if (title == StringDecoder.decode("", "")) StringDecoder.decode("", "") else StringDecoder.decode("", "")
                                    SmartStepGoalManager.navigateToGoalPage(it, page)
                                }
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Shows the sheet with the given arguments.
     */
    fun showDialog(fm: FragmentManager, maxDurationMs: Int, title: String, isCancelable: Boolean = true) {
        // This replaces any earlier arguments. Fragment.setArguments throws once the fragment is
        // added and its state is saved.
        arguments = Bundle().apply {
            putInt(ARG_LIMIT, maxDurationMs)
            putString(ARG_TITLE, title)
            putBoolean(ARG_CANCELABLE, isCancelable)
        }
        show(fm, FRAGMENT_TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The timed event starts when the dialog is built. The call then delegates to the base
        // sheet's dialog.
        ActionLogger.logEventTimed(context, StringDecoder.decode("", ""))
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Dismissals by the eligibility check, the upgrade button, onDismiss or a cancel all log
        // this event, because actionTaken stays false for them.
        if (!actionTaken) {
            ActionLogger.logEventTimed(context, StringDecoder.decode("", ""))
        }
        // This fires on every dismissal with the constant 1, including after onItemSelected has
        // already been called.
        listener?.onResult(1, title)
    }
}
