/*
 * Shows a modal sheet for one blood-pressure record and lets the user delete it. The caller passes
 * the record through show(manager, record), which stores it in the fragment arguments, and
 * onCreate reads it back and logs an analytics event. The Compose content either closes the sheet
 * or runs the delete path. That path logs, removes the record on the IO dispatcher, sends a local
 * broadcast, then closes both the sheet and the hosting activity.
 */
package app.bloodpressure.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.StringDecoder
import app.breath.ComposeHost
import app.breath.ModalSheetFragment
import app.events.UserCounter
import app.pages.BpRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao

class BpRecordDialog : ModalSheetFragment() {

    /**
     * Null until onCreate reads the arguments, and stays null if the sheet was shown without the
     * record-taking show overload.
     */
    private var bpRecord: BpRecord? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the record from arguments rather than a constructor lets it survive the system
        // recreating the fragment.
        bpRecord = arguments?.getParcelable(StringDecoder.decode("", ""))
        UserCounter.logEvent(activity, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeHost.host(this) {
            BpRecordContent(
                onDismiss = { dismiss() },
                onDelete = {
                    UserCounter.logEvent(
                        activity,
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                    lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            // With no record this block just ends, but the broadcast, dismiss and
                            // finish below still run.
                            val record = bpRecord ?: return@withContext
                            StepDayDao.delete(record)
                        }
                        // This runs back on the main dispatcher after withContext returns, so
                        // receivers hear of the change only once the delete has finished.
                        context?.let {
                            LocalBroadcastManager.getInstance(it)
                                .sendBroadcast(Intent(StringDecoder.decode("", "")))
                        }
                        dismiss()
                        activity?.finish()
                    }
                }
            )
        }
    }

    fun show(manager: FragmentManager, bpRecord: BpRecord) {
        val args = Bundle().apply {
            putParcelable(StringDecoder.decode("", ""), bpRecord)
        }
        // The arguments must be set before show, because onCreate reads them when the fragment is
        // created.
        arguments = args
        show(manager, StringDecoder.decode("", ""))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Tapping outside leaves the sheet open.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}
