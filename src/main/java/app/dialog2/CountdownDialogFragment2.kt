/*
 * Shows a modal sheet whose Compose content is an ActionCard, set up from an int and a boolean
 * that show stores in the fragment arguments. onCreate reads those arguments back, logs tracking
 * events, finds a ValueListener on the parent fragment or the activity, and starts a background
 * check that dismisses the sheet once it is resumed. Choosing a value saves it as the step goal,
 * notifies the listener and dismisses. The actionTaken flag set there decides whether onDismiss
 * logs one more event.
 */
package app.dialog2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.composeView
import app.events.PurchaseEventTracker
import app.events.ViewLogger
import app.goal.state.SmartStepGoalManager
import app.steps.StepUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CountdownDialogFragment2 : ModalSheetFragment() {
    /**
     * Defaults to 6000 when no argument is present, the same fallback getInt uses in onCreate.
     */
    private var timeoutMs: Int = 6000
    private var autoClose: Boolean = false
    private var listener: ValueListener? = null
    /**
     * Set only in onValueSelected and read in onDismiss, so any dismissal without a chosen value
     * counts as having no action.
     */
    private var actionTaken = false

    // Listener interface for value selection
    interface ValueListener {
        fun onValueChosen(value: Int)
    }

    /**
     * These keys are shared by show, which writes the arguments, and onCreate, which reads them
     * back.
     */
    companion object {
        val TAG: String = StringDecoder.a("", "").ifEmpty { ::TAG.name }
        private val ARG_SECONDS: String = StringDecoder.a("", "").ifEmpty { ::ARG_SECONDS.name }
        private val ARG_AUTO_CLOSE: String = StringDecoder.a("", "").ifEmpty { ::ARG_AUTO_CLOSE.name }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Track incoming event
        PurchaseEventTracker.trackPurchaseEvent(activity, StringDecoder.a("", ""))

        // Arguments are null when the fragment is shown without calling show, and both fields then
        // keep their defaults; a missing boolean reads as false.
        arguments?.let { args ->
            timeoutMs = args.getInt(ARG_SECONDS, 6000)
            autoClose = args.getBoolean(ARG_AUTO_CLOSE)
        }

        // Set up listener
        listener = parentFragment as? ValueListener ?: activity as? ValueListener

        ViewLogger.logEvent(context, StringDecoder.a("", ""), StringDecoder.a("", ""))
        // The eligibility check runs on the IO dispatcher, and withResumed suspends until the
        // fragment is resumed before running dismiss.
        lifecycleScope.launch(Dispatchers.IO) {
            val shouldDismiss = SmartStepGoalManager.checkUpgradeEligibility()

            if (shouldDismiss) {
                // Wait until the fragment is resumed before dismissing
                withResumed {
                    if (isAdded) dismiss()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The card receives the stored int as index and the boolean as enabled; its four callbacks
        // map onto the private handlers below.
        return composeView(this) {
            ActionCard(
                index = timeoutMs,
                enabled = autoClose,
                onSelect = { onValueSelected(it) },
                onClose = { dismissIfResumed() },
                onSecond = { dismissIfAlive() },
                onChange = { onConfirmed(it) }
            )
        }
    }

    private fun onValueSelected(value: Int) {
        // Mark that an action was taken (prevents abandon tracking)
        actionTaken = true

        // Track that the card was interacted with when value is selected
        PurchaseEventTracker.trackPurchaseEvent(context, StringDecoder.a("", ""))

        // The isAdded check skips saving and notifying if the fragment has already been detached
        // when the coroutine runs.
        lifecycleScope.launch {
            if (!isAdded) return@launch

            // Save the step goal
            context?.let { StepUtils.saveStepGoal(it, value) }

            // With no listener found in onCreate, the value is still saved and the sheet still
            // closes.
            listener?.onValueChosen(value)
            dismiss()
        }
    }

    private fun onConfirmed(value: Boolean) {
        // Track that the card was interacted with
        ViewLogger.logEvent(context, StringDecoder.a("", ""), StringDecoder.a("", ""))
        lifecycleScope.launch {
            if (isAdded) {
                withContext(Dispatchers.IO) {
                    context?.let { SmartStepGoalManager.navigateToGoalPage(it, StringDecoder.a("", "")) }
                }
            }
        }
    }

    private fun dismissIfResumed() {
        if (isAdded) {
            dismiss()
        }
    }

    private fun dismissIfAlive() {
        if (isAdded) {
            dismiss()
        }
    }

    /**
     * The arguments must be set before the fragment is added, because onCreate reads them only
     * once.
     */
    fun show(fragmentManager: FragmentManager, timeoutMs: Int, autoClose: Boolean) {
        val args = Bundle().apply {
            putInt(ARG_SECONDS, timeoutMs)
            putBoolean(ARG_AUTO_CLOSE, autoClose)
        }
        this.arguments = args
        this.show(fragmentManager, TAG)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Track abandon event if no action was taken
        if (!actionTaken) {
            // This also fires when the eligibility check in onCreate closes the sheet, since no
            // value was chosen then.
            PurchaseEventTracker.trackPurchaseEvent(context, StringDecoder.a("", ""))
        }

        super.onDismiss(dialog)
    }
}
