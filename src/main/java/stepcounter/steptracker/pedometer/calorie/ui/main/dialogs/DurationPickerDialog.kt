/*
 * Shows a date picker in a modal sheet that opens at createdTime and passes the confirmed Long
 * value to a DurationListener. Dismiss, cancel and confirm all close the sheet, but only confirm
 * notifies the listener. Callers should open it through showPicker, which sets the listener and
 * start time before show. createdTime is kept across recreation through the saved Bundle.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.createComposeView
import app.settings.datePickerContent

class DurationPickerDialog : ModalSheetFragment() {
	private var listener: DurationListener? = null
	/**
	 * Defaults to the moment the fragment is constructed, so a sheet shown without showPicker
	 * opens at the current time.
	 */
	private var createdTime: Long = System.currentTimeMillis()

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View {
		return createComposeView {
			datePickerContent(initialMillis = createdTime, onDismiss = {
				dismiss()
			}, onConfirm = {
				listener?.onDurationSelected(it)
				dismiss()
			}, onCancel = {
				dismiss()
			})
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)

		// The key is the property's own name, so this save and the restore in onCreate always use
		// the same key.
		outState.putLong(::createdTime.name, createdTime)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		if (savedInstanceState != null) {
			// getLong gives 0 if the key is absent.
			createdTime = savedInstanceState.getLong(::createdTime.name)
			// The listener given to showPicker is gone once the sheet is made again: its host activity listens
			listener = activity as? DurationListener
		}
	}

	fun showPicker(
		manager: androidx.fragment.app.FragmentManager,
		createdTime: Long,
		listener: DurationListener
	) {
		this.listener = listener
		this.createdTime = createdTime
		// The listener and start time are assigned before show, so they are set by the time
		// onCreateView builds the picker.
		super.show(manager, StringDecoder.decode("", ""))
	}

	interface DurationListener {
		fun onDurationSelected(duration: Long)
	}
}
