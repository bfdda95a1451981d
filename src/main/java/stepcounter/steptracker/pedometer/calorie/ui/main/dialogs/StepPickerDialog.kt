/*
 * Shows an hour picker in a modal sheet, seeded with a timestamp and a count. Choosing an hour
 * reports it to a StepListener and closes the sheet. The other two callbacks only close it.
 * showPicker sets the listener and values before show, and only the timestamp goes into the saved
 * Bundle for restore in onCreate.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.createComposeView
import app.settings.HourPickerPanel

class StepPickerDialog : ModalSheetFragment() {
	private var listener: StepListener? = null
	/**
	 * Stays 0 until showPicker or a restore sets it.
	 */
	private var timestamp: Long = 0
	private var stepCount: Int = 0

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View {
		return createComposeView {
			HourPickerPanel(timestamp,
				stepCount,
				onClick = {
					dismiss()
				},
				onHourSelected = { hour ->
					listener?.onStepSelected(hour)
					dismiss()
				},
				onSubtitleClick = {
					dismiss()
				})
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)

		// This key must equal the one read in onCreate, or the restore gets getLong's default of
		// 0.
		outState.putLong(StringDecoder.decode("", ""), timestamp)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		if (savedInstanceState != null) {
			timestamp = savedInstanceState.getLong(StringDecoder.decode("", ""))
			// The listener given to showPicker is gone once the sheet is made again: its host activity listens
			listener = activity as? StepListener
		}
	}

	fun showPicker(
		manager: androidx.fragment.app.FragmentManager,
		timestamp: Long,
		stepCount: Int,
		listener: StepListener
	) {
		this.listener = listener
		this.timestamp = timestamp
		this.stepCount = stepCount
		// The fields are assigned before show, so HourPickerPanel receives them when the view is
		// created.
		super.show(manager, StringDecoder.decode("", ""))
	}

	interface StepListener {
		fun onStepSelected(hour: Int)
	}
}
