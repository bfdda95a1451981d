/*
 * Shows an AlertDialog whose content is an inflated loading layout, with a tinted indeterminate
 * progress bar and a fixed message, all set up in onCreate before the base class runs.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.attrs.LayoutIds
import app.attrs.ViewIds
import app.theme.ReminderSizes
import text.LoadingTexts

/** 加载弹窗 */
class LoadingDialog(context: Context) : AlertDialog(context) {
    /**
     * Both views are set only once onCreate has run and stay null before that.
     */
    private var progressBar: ProgressBar? = null
    private var messageView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val view = LayoutInflater.from(context).inflate(LayoutIds.loadingDialog, null)

        progressBar = view.findViewById<ProgressBar>(ViewIds.progressBar)
        // The safe calls skip tinting when the id is not found or the bar has no indeterminate
        // drawable.
        progressBar?.indeterminateDrawable?.setTint(
            ReminderSizes.tintColor()
        )

        messageView = view.findViewById(ViewIds.message)
        // The message is always the same fixed text, and this dialog never takes a caller-supplied
        // message.
        messageView?.text = LoadingTexts.message

        // The view must be attached before the base dialog builds its content
        setView(view)

        super.onCreate(savedInstanceState)
    }
}
