/*
 * Hosts the EditStepDialog Compose screen, which renders ForecastViewModel state and sends user
 * events back. Dismiss closes the activity, and the two picker events open sheets seeded from the
 * current state. All other events go to the view model. The activity is the listener for both
 * sheets and turns their results into TimeChanged and DateChanged events. A single collector of
 * view-model actions finishes the screen when a Dismissed action arrives.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main.dialogs

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import app.attrs.GoalContent
import app.attrs.StringDecoder
import androidx.activity.compose.setContent
import app.events.ActionLogger
import app.events.ScreenMarker
import app.flow.collectEach
import app.main.BatteryOptAction
import app.main.EditStepEvent
import app.main.ForecastViewModel
import app.remoteconfig.RemoteConfig
import app.settings.EditStepDialog
import app.share.KeyboardHelper
import app.ui.base.BaseActivity

class EditStepDialogActivity : BaseActivity(), ScreenMarker, StepPickerDialog.StepListener, DurationPickerDialog.DurationListener {

	private val viewModel: ForecastViewModel by viewModels()
	override fun supportsInterstitial(): Boolean = false
	override fun skipFocusHandling(): Boolean = true
	override fun usesDefaultStatusBar(): Boolean = !RemoteConfig.isDialogBottomNavigationOn

	override fun finish() {
		super.finish()
		// Called after super.finish so the exit animation replaces the default close transition.
		overridePendingTransition(0, GoalContent.exitAnim)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Runs before super.onCreate so the enter animation applies to this activity's opening.
		overridePendingTransition(GoalContent.enterAnim, 0)
		super.onCreate(savedInstanceState)
		setContent {
			// The event lambda reads this value, so each picker opens with the selection from the
			// state at that moment.
			val uiState = viewModel.state.collectAsState().value
			EditStepDialog(uiState) { event ->
				when (event) {

					EditStepEvent.DismissEvent -> {
						this.finish()
					}

					EditStepEvent.TimePickerClicked -> {
						// A fresh sheet is made on every click, and passing the activity as
						// listener matches what the sheet finds by casting its activity after
						// recreation.
						StepPickerDialog().showPicker(
							supportFragmentManager,
							uiState.selectedDateTimestamp,
							uiState.selectedHour,
							this@EditStepDialogActivity,
						)
					}

					EditStepEvent.DatePickerClicked -> {
						DurationPickerDialog().showPicker(
							supportFragmentManager,
							uiState.selectedDateTimestamp,
							this@EditStepDialogActivity,
						)
					}

					EditStepEvent.ConfirmEvent -> {
						// The keyboard is hidden first so it does not stay open after the view
						// model acts on the confirm.
						KeyboardHelper.hideKeyboard(this, currentFocus)
						viewModel.handleEvent(event)
					}

					else -> {
						viewModel.handleEvent(event)
					}
				}
			}
			// The Unit key starts this collection once when the content enters composition, and
			// recomposition does not restart it.
			LaunchedEffect(Unit) {
				viewModel.actions().collectEach { action ->
					when (action) {
						is BatteryOptAction.Dismissed -> {
							// The event is logged before finishing so it is recorded while the
							// activity context is still active.
							ActionLogger.logEvent(
								context = this@EditStepDialogActivity,
								secondEventName = StringDecoder.decode("", "")
							)
							this@EditStepDialogActivity.finish()
						}
					}
				}
			}
		}
	}

	/**
	 * The picked hour flows back through the view model rather than changing the UI directly.
	 */
	override fun onStepSelected(hour: Int) {
		viewModel.handleEvent(EditStepEvent.TimeChanged(hour))
	}

	override fun onDurationSelected(duration: Long) {
		viewModel.handleEvent(EditStepEvent.DateChanged(duration))
	}
}
