/*
 * Shows a bottom sheet where the user tags a new heart-rate reading with a status and an age, then
 * saves it. The Compose screen draws the view model's state as a NewRecordState. Taps come back as
 * NewRecordEvent values, are converted to HeartRateEvent and go through handleEvent. That method
 * handles some events in the fragment and passes the rest to the view model. A NoneEffect from the
 * view model triggers persistRecord, which writes the record, broadcasts it, opens the result
 * screen and dismisses. The saveStarted and resultSaved flags, set along the way, decide what
 * onDismiss logs and whether it notifies the host activity.
 */
package heartrate.ui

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
import androidx.compose.runtime.remember
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.data.HeartRateInfo
import app.events.UserCounter
import app.prefs.Preferences
import app.settings2.AppSettings3
import app.slider.PickerDialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import calendar.CalendarDateUtils
import app.flow.collectEach
import entity.HeartRateRecord
import heartrate.HeartRateEvent
import heartrate.HeartRateNewRecordState
import heartrate.HeartRateNewRecordViewModel
import heartrate.ViewEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import record.NewRecordEvent
import record.NewRecordState
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository
import stepcounter.steptracker.pedometer.calorie.hr.ui.HeartRateMeasureResultActivity

class HeartRateNewRecordDialog : ModalSheetFragment(), PickerDialogFragment.OnPickListener {

    /**
     * Set once persistence begins, so onDismiss does not also log the close event for a reading
     * that was saved.
     */
    private var saveStarted = false
    /**
     * When true at dismissal, the host's close listener runs. It is set by the close event, by a
     * back press and by persistence.
     */
    private var resultSaved = false

    interface OnCloseListener {
        fun close()
    }

    private val viewModel: HeartRateNewRecordViewModel by viewModels()

    private var listener: OnCloseListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserCounter.logEvent(activity, "hr_newrecord_show")

        // Null when the host activity does not implement OnCloseListener, and then dismissal
        // notifies no one.
        listener = activity as? OnCloseListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        LocaleHelper.composeView(this) {
            val uiState by viewModel.uiState.collectAsState()
            // Remembered against the lambda's receiver, so recomposition reuses the same handler
            // instead of building a new one.
            val onEvent = remember(this) {
                { event: HeartRateEvent -> handleEvent(event) }
            }
            HeartRateNewRecordScreen(uiState.toScreenState()) { onEvent(it.toHeartRateEvent()) }

            // Keyed on Unit, so effect collection starts once and recomposition does not restart
            // it.
            LaunchedEffect(Unit) {
                viewModel.effects().collectEach {
                    when (it) {
                        is ViewEffect.NoneEffect -> {
                            persistRecord()
                        }
                    }
                }
            }
        }

    fun showDialog(manager: FragmentManager, heartRateInfo: HeartRateInfo) {
        // Arguments must be set before show adds the fragment. The reading travels as a parcelable
        // under the key heartRateData.
        arguments = Bundle().apply {
            putParcelable("heartRateData", heartRateInfo)
        }
        show(manager, "HeartRateNewRecordDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val cancelDialog = super.onCreateDialog(savedInstanceState)
        // Touching outside the sheet does not cancel it, so it closes only through its own
        // controls or the back button.
        cancelDialog.setCanceledOnTouchOutside(false)
        return cancelDialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!saveStarted) {
            UserCounter.logEvent(activity, "hr_newrecord_close")
        }

        if (resultSaved) {
            listener?.close()
        }
    }

    override fun onBackPressedHook() {
        super.onBackPressedHook()
        resultSaved = true
    }

    private fun handleEvent(event: HeartRateEvent) {
        // Snapshot taken before dispatch; the Save branch reads the measure state from it.
        val uiState = viewModel.uiState.value
        when (event) {
            is HeartRateEvent.ShowAgePicker -> {
                PickerDialogFragment().showDialog(childFragmentManager)
            }
            is HeartRateEvent.Close -> {
                resultSaved = true
                dismiss()
            }
            is HeartRateEvent.NoMore -> {
                UserCounter.logEvent(activity, "hr_newrecord_nomore")

                lifecycleScope.launch {
                    // The animation request below runs only after emit returns, inside the same
                    // coroutine.
                    AppSettings3.instance.newRecordNoMore.emit(true)
                    viewModel.handleEvent(HeartRateEvent.ShowCompletedAnim)
                }
            }
            is HeartRateEvent.Save -> {
                UserCounter.logEvent(activity, "hr_newrecord_save")
                val statusKey = UserCounter.mapKey(uiState.rateInfo.measureState)
                // Nothing is logged for the status when the mapped key is empty.
                if (statusKey.isNotEmpty()) {
                    UserCounter.logEventWithValue(activity, "hr_newrecord_status", statusKey)
                }
                // This only requests the animation. The record is written later, when the effects
                // collector receives a NoneEffect.
                viewModel.handleEvent(HeartRateEvent.ShowCompletedAnim)
            }
            else -> {
                viewModel.handleEvent(event)
            }
        }
    }


    private fun persistRecord() {
        resultSaved = true
        saveStarted = true
        // Read once before launching, so later state changes do not alter what is inserted,
        // broadcast and shown.
        val rateInfo = viewModel.uiState.value.rateInfo
        lifecycleScope.launch {
            // The insert runs on the IO dispatcher, and the steps after it wait for it to finish.
            withContext(Dispatchers.IO) {
                StepDataRepository.insertRecord(rateInfo)
            }
            // A null measure state is stored as an empty string.
            Preferences.store = rateInfo.measureState ?: ""

            val intent = Intent("stepcounter.steptracker.pedometer.calorie.ACTION_LOCAL_BROADCAST_HEART_RATE_DATA_ADD")
            intent.putExtra("updateTime", CalendarDateUtils.toUpdateTime(rateInfo.recordTime))
            // When the fragment is detached, context is null, so neither the broadcast nor the
            // result screen happens, but dismiss still runs.
            context?.let {
                LocalBroadcast.getInstance(it).sendBroadcast(intent)
                HeartRateMeasureResultActivity.start(it, rateInfo, true)
            }
            dismiss()
        }
    }

    override fun onPick(age: Int) {
        viewModel.handleEvent(HeartRateEvent.AgeChanged(age))
    }

    /** The sheet's view of the record being tagged. */
    private fun HeartRateNewRecordState.toScreenState() = NewRecordState(
        HeartRateRecord(
            id = rateInfo.id, time = rateInfo.recordTime, heartRate = rateInfo.bpm, age = rateInfo.age,
            gender = rateInfo.gender, measureState = rateInfo.measureState,
        ),
        statusList.map { NewRecordState.StatusOption(it.tag, it.emoji, it.nameId) },
        isShowCompletedAnim,
    )

    /** What a tap on the sheet means to this dialog and its view model. */
    private fun NewRecordEvent.toHeartRateEvent(): HeartRateEvent = when (this) {
        // Delete behaves exactly like close: the sheet dismisses with resultSaved set, and nothing
        // is removed.
        NewRecordEvent.CloseClicked, NewRecordEvent.DeleteClicked -> HeartRateEvent.Close
        // Modify leads to the save path, with its analytics and completed animation, while
        // SaveClicked only hides the animation.
        NewRecordEvent.ModifyClicked -> HeartRateEvent.Save
        NewRecordEvent.SaveClicked -> HeartRateEvent.HideCompletedAnim
        NewRecordEvent.AgeClicked -> HeartRateEvent.ShowAgePicker
        is NewRecordEvent.StatusSelected -> HeartRateEvent.SwitchStatus(id)
    }

    companion object
}
