/*
 * Shows a modal for picking a pull timeout, drawn with Compose, and holds that timeout in two
 * places. One is the value passed in the arguments. The other is a live flow that starts at the
 * persisted setting and is then updated by the child timeout dialog. Starting saves the chosen
 * value and then dismisses. Cancelling sends a reset signal, then a local broadcast, then tells
 * the listener, then dismisses. Each of these steps runs in the fragment's lifecycle scope.
 */
package app.dialog2

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.goal.state.SmartStepGoalManager
import app.settings.TimeoutDialogFragment
import app.settings2.PullSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CountdownDialogFragment : ModalSheetFragment(), TimeoutDialogFragment.TimeoutListener {

    /**
     * Set once in onCreate from the arguments; stays 6000 when no value was passed.
     */
    private var timeoutMillis: Int = 6000
    /**
     * The value the composable shows; it starts at 6000 until the persisted setting loads, and
     * onTimeoutConfirmed overwrites it.
     */
    private val state = MutableStateFlow(6000)
    private var isLoading: Boolean = false
    /**
     * Resolved in onCreate: a parent fragment that implements the interface wins over the
     * activity, and it stays null if neither implements it.
     */
    private var dismissListener: DismissListener? = null
        /**
         * Arguments are set before show so that onCreate can read them; showWithTimeout(fm, 3000)
         * gives timeoutMillis 3000.
         */
        fun showWithTimeout(fm: FragmentManager, timeoutMs: Int) {
            arguments = Bundle().apply {
                putInt(TIMEOUT_KEY, timeoutMs)
            }
            show(fm, FRAGMENT_TAG)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The elvis covers null arguments, and the getInt default covers a missing key, so
            // both cases give 6000.
            timeoutMillis = arguments?.getInt(TIMEOUT_KEY, 6000) ?: 6000
            dismissListener = parentFragment as? DismissListener ?: activity as? DismissListener
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View = LocaleHelper.createComposeView(this) {
            val currentTimeout by state.collectAsState()
            // The Unit key runs this once while the composable stays in composition; it copies the
            // first emitted setting into state.
            LaunchedEffect(Unit) {
                withContext(Dispatchers.IO) {
                    state.value = PullSettings.pullTimeoutMs.first()
                }
            }
            // The argument timeout and the live state value are passed as separate parameters.
            drawDialog(
                width = timeoutMillis,
                height = currentTimeout,
                onConfirm = { onDismissClick(this@CountdownDialogFragment) },
                onConfirmValue = { newTimeout -> onStartClick(this@CountdownDialogFragment, newTimeout) },
                onCancel = { onCancelClick(this@CountdownDialogFragment) },
                onCancelValue = { timeoutMs -> showCountdownDialog(this@CountdownDialogFragment, timeoutMs) },
                onExtra = { openSettings(this@CountdownDialogFragment) }
            )
        }

        /**
         * TimeoutListener callback; writing into state makes the composable recompose with the
         * confirmed value.
         */
        override fun onTimeoutConfirmed(timeoutMs: Int) {
            state.value = timeoutMs
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return super.onCreateDialog(savedInstanceState)
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
        }

        interface DismissListener {
            fun onCountdownDismissed(fragment: CountdownDialogFragment)
        }

        private fun openSettings(fragment: CountdownDialogFragment) {
            // Without an attached context this returns without navigating.
            val ctx = fragment.context ?: return
            fragment.lifecycleScope.launch {
                SmartStepGoalManager.navigateToGoalSetup(ctx, StringDecoder.decode("", ""))
            }
        }

        private fun onDismissClick(fragment: CountdownDialogFragment) {
            fragment.dismiss()
        }

        private fun onStartClick(fragment: CountdownDialogFragment, newTimeoutMs: Int) {
            fragment.isLoading = true
            fragment.lifecycleScope.launch {
                // Stops here if the fragment was detached before the coroutine ran.
                if (!fragment.isAdded) return@launch
                withContext(Dispatchers.IO) {
                    PullSettings.pullTimeoutMs.emit(newTimeoutMs)
                }
                // Dismisses only after the emit on the IO dispatcher has returned.
                fragment.dismiss()
            }
        }

        private fun onCancelClick(fragment: CountdownDialogFragment) {
            fragment.lifecycleScope.launch {
                if (!fragment.isAdded) return@launch
                withContext(Dispatchers.IO) {
                    SmartStepGoalManager.emitResetSignal()
                }
                fragment.context?.let { ctx ->
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(Intent(StringDecoder.decode("", "")))
                }
                // The listener is told before dismiss, while the fragment is still added.
                fragment.dismissListener?.onCountdownDismissed(fragment)
                fragment.dismiss()
            }
        }

        /**
         * Uses childFragmentManager, so the timeout dialog is a child of this fragment; both the
         * passed value and the argument timeout go to it.
         */
        private fun showCountdownDialog(fragment: CountdownDialogFragment, timeoutMillis: Int) {
            val dialog = TimeoutDialogFragment()
            dialog.show(
                fragment.childFragmentManager,
                timeoutMillis,
                fragment.timeoutMillis,
                StringDecoder.decode("", "")
            )
        }
        companion object {

            /**
             * If the decoded string is empty, the property's own name becomes the key.
             */
            @JvmField
            val TIMEOUT_KEY: String = StringDecoder.decode("", "").ifEmpty { ::TIMEOUT_KEY.name }

            @JvmField
            val FRAGMENT_TAG: String = StringDecoder.decode("", "").ifEmpty { ::FRAGMENT_TAG.name }
        }
    }
