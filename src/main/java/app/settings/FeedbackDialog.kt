/*
 * Modal sheet that shows a two-choice ReminderPanel. It logs each choice, tagged with the splash
 * delay read at creation, and passes the choice to an optional FeedbackListener. Creating the
 * sheet also increments the RatingPrompt counter. Both buttons set confirmed before dismissing,
 * and onDestroy reports that flag through onDismiss, so the listener can tell a button close from
 * any other close.
 */
package app.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.events.LoginLogger
import app.steps.RatingPrompt
import app.steps.StepUtils

class FeedbackDialog : ModalSheetFragment() {

    private var listener: FeedbackListener? = null
    /**
     * Read once in onCreate, so the creation log and both choice logs carry the same value; for
     * example, a delay of 3 logs "3_good" or "3_not".
     */
    private var splashDelay = 0
    /**
     * Stays false unless one of the ReminderPanel buttons was pressed, and is read in onDestroy.
     */
    private var confirmed = false

    interface FeedbackListener {
        fun onDismiss(confirmed: Boolean)
        fun onConfirm()
        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        splashDelay = StepUtils.getSplashDelay()
        LoginLogger.logEvent(context, StringDecoder.decode("", ""), splashDelay.toString())
        // This runs on every onCreate, including when the fragment is re-created, and is skipped
        // when the fragment has no context.
        context?.let { RatingPrompt.incrementCount(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ComposeView {
        return ComposeView(requireContext()).apply {
            setContent {
                ReminderPanel(onGrantPermission = {
                    LoginLogger.logEvent(this@FeedbackDialog.context, StringDecoder.decode("", ""), "${splashDelay}_good")
                    listener?.onConfirm()
                    confirmed = true
                    this@FeedbackDialog.dismiss()
                }, onSkip = {
                    confirmed = true
                    LoginLogger.logEvent(this@FeedbackDialog.context, StringDecoder.decode("",""), "${splashDelay}_not")
                    listener?.onCancel()
                    this@FeedbackDialog.dismiss()
                })
            }
        }
    }

    fun showWithListener(manager: FragmentManager, listener: FeedbackListener? = null) {
        this.listener = listener

        show(manager, StringDecoder.decode("", ""))
    }

    override fun onDestroy() {
        super.onDestroy()
        listener?.onDismiss(confirmed)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}
