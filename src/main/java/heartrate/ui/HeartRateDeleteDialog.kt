/*
 * Confirms and deletes one heart rate record from a modal sheet. The caller uses show, which puts
 * the record in the fragment arguments, and onCreate reads it back. Cancel only dismisses, while
 * confirming runs confirmDelete, which deletes the record, broadcasts an update, dismisses and
 * closes the host activity.
 */
package heartrate.ui

import app.events.UserCounter
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.breath.ModalSheetFragment
import app.breath.composeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.data.HeartRateInfo
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository

class HeartRateDeleteDialog : ModalSheetFragment() {

  private var heartRateInfo: HeartRateInfo? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Keeping the record in arguments lets it come back when the fragment is recreated; if the key
    // is missing, the field stays null and confirming deletes nothing.
    arguments?.getParcelable<HeartRateInfo>("heartRateInfo")?.let {
      heartRateInfo = it
    }
    UserCounter.logEvent(activity, "delete_show", "hr")
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View = composeView(this) {
    HeartRateDeleteContent(
      onCancel = { dismiss() },
      onDone = { confirmDelete() }
    )
  }

  fun show(fragmentManager: FragmentManager, heartRateInfo: HeartRateInfo) {
    this.arguments = Bundle().apply {
      putParcelable("heartRateInfo", heartRateInfo)
    }
    this.show(fragmentManager, "HeartRateDeleteDialog")
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return super.onCreateDialog(savedInstanceState).apply {
      // Touching outside the sheet does not close it.
      setCanceledOnTouchOutside(false)
    }
  }

  private fun confirmDelete() {
    UserCounter.logEvent(activity, "delete_yes", "hr")

    lifecycleScope.launch {
      // The delete runs on the IO dispatcher, and the broadcast and dismiss wait for it to return,
      // so listeners reload after the record is gone.
      withContext(Dispatchers.IO) {
        heartRateInfo?.let { originalInfo ->
          StepDataRepository.deleteRecord(originalInfo)
        }
      }
      // Notify listeners that the heart rate data changed
      context?.let {
        LocalBroadcastManager.getInstance(it)
          .sendBroadcast(Intent("stepcounter.steptracker.pedometer.calorie.ACTION_LOCAL_BROADCAST_HEART_RATE_DATA_UPDATE"))
      }
      dismiss()
      // Also finishes the host activity, closing the screen that showed the deleted record.
      activity?.finish()
    }
  }
}
