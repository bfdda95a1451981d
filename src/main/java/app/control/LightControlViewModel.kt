/*
 * Holds the editable body and unit settings shown by a screen and keeps them in step with
 * StepUtils storage. The init block loads every field once, and handleEvent then updates the state
 * for each WidgetState event, sometimes persisting the change first. A change of weight unit
 * converts the stored weight, height and step length, saves both unit codes through UserPrefs and
 * then notifies widgets. All work runs in viewModelScope on the main dispatcher.
 */
package app.control

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import base.AppViewModel
import app.health.UnitConverter
import app.health.UserPrefs
import app.flow2.FlowAwaiter
import settings.AppConfig
import app.steps.StepUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LightControlViewModel(app: Application, saved: SavedStateHandle) : AppViewModel<CustomizationState, Nothing>(app, saved) {

    /**
     * Starts from a default CustomizationState; the real values arrive asynchronously from the
     * init coroutine.
     */
    override fun initialState(): CustomizationState = stateOf(CustomizationState())

    init {
        // Reads seven StepUtils values, then suspends for the first emission of
        // AppConfig.firstOfWeekFlow2, and publishes everything in a single updateState call.
        viewModelScope.launch(Dispatchers.Main) {
            val factor = StepUtils.fetchCalorieFactor()
            val stepLen = StepUtils.calculateHeight()
            val stepSize = StepUtils.fetchGender()
            val height = StepUtils.fetchGoal()
            val weight = StepUtils.getSensorResult()
            val age = StepUtils.fetchHeightUnit()
            val dayWeight = StepUtils.computeCalorieValue()
            val firstOfWeek = FlowAwaiter.awaitFirst(AppConfig.firstOfWeekFlow2)
            // Locals go into fields by the pairing written here, not by their local names: for
            // example, fetchGoal's result becomes age and fetchHeightUnit's becomes heightUnit.
            updateState {
                copy(
                    weight = dayWeight,
                    height = stepLen,
                    stepLength = factor,
                    gender = stepSize,
                    age = height,
                    heightUnit = age,
                    weightUnit = weight,
                    firstDayOfWeek = firstOfWeek
                )
            }
        }
    }

    fun handleEvent(event: WidgetState) {
        when (event) {
            is WidgetState.Level -> {
                // An event that repeats the current weightUnit does nothing, so the same value is
                // never converted twice.
                if (event.level != state.value.weightUnit) {
                    viewModelScope.launch(Dispatchers.Main) {
                        // Level 1 converts the three stored values with inchesToCmFloat and
                        // poundsToKgFloat and sets the unit pair weight 1 / height 0. Any other
                        // level uses cmToInchesFloat and kgToPoundsFloat and sets weight 0 /
                        // height 3. For example, weightUnit 0 with level 1 takes the first branch.
                        if (event.level == 1) {
                            val factor = StepUtils.fetchCalorieFactor()
                            val stepLen = StepUtils.calculateHeight()
                            val height = StepUtils.computeCalorieValue()
                            val cmToInchesFloat = UnitConverter.inchesToCmFloat(factor).toFloat()
                            val inchesToCmFloat = UnitConverter.inchesToCmFloat(stepLen).toFloat()
                            val kgToPoundsFloat = UnitConverter.poundsToKgFloat(height).toFloat()
                            updateState {
                                copy(
                                    weight = kgToPoundsFloat,
                                    height = inchesToCmFloat,
                                    stepLength = cmToInchesFloat,
                                    heightUnit = 0,
                                    weightUnit = 1
                                )
                            }
                            // The unit codes are saved after the state update, so the screen shows
                            // the converted values before the preferences change.
                            UserPrefs.setWeightUnit(1)
                            UserPrefs.setHeightUnit(0)
                        } else {
                            val factor = StepUtils.fetchCalorieFactor()
                            val stepLen = StepUtils.calculateHeight()
                            val height = StepUtils.computeCalorieValue()
                            val cmToInchesFloat = UnitConverter.cmToInchesFloat(factor).toFloat()
                            val inchesToCmFloat = UnitConverter.cmToInchesFloat(stepLen).toFloat()
                            val kgToLbFloat = UnitConverter.kgToPoundsFloat(height).toFloat()
                            updateState {
                                copy(
                                    weight = kgToLbFloat,
                                    height = inchesToCmFloat,
                                    stepLength = cmToInchesFloat,
                                    heightUnit = 3,
                                    weightUnit = 0
                                )
                            }
                            UserPrefs.setWeightUnit(0)
                            UserPrefs.setHeightUnit(3)

                        }
                        // Runs after either branch, but only when the unit really changed.
                        notifyWidgets(getApplication())
                    }
                }
            }

            is WidgetState.Amount -> {
                // Changes only the in-memory state; nothing is written to storage here.
                updateState { copy(firstDayOfWeek = event.amount) }
            }

            is WidgetState.Count -> {
                viewModelScope.launch(Dispatchers.Main) {
                    // The value is stored first, and the state is updated once storage returns.
                    StepUtils.storeSettingValue(event.count)
                    updateState { copy(gender = event.count) }
                }
            }

            is WidgetState.Scaled -> {
                viewModelScope.launch(Dispatchers.Main) {
                    // refreshSettings receives the new weight and unit code, and stepLength and
                    // height are read back afterwards. The height unit follows from the weight
                    // unit: steps 1 gives heightUnit 0, and any other value gives 3.
                    StepUtils.refreshSettings(getApplication(), event.scale, event.steps)
                    val factor = StepUtils.fetchCalorieFactor()
                    val stepLen = StepUtils.calculateHeight()
                    val cmToInchesFloat = factor
                    val inchesToCmFloat = stepLen
                    updateState {
                        copy(
                            weight = event.scale,
                            height = inchesToCmFloat,
                            stepLength = cmToInchesFloat,
                            heightUnit = if (event.steps == 1) 0 else 3,
                            weightUnit = event.steps
                        )
                    }
                    // The status update is sent only when isServiceRunning reports false.
                    if (!StepUtils.isServiceRunning(getApplication())) {
                            StepUtils.sendStatusUpdate(getApplication())
                    }
                }
            }

            is WidgetState.Index -> {
                // Like Amount, this updates state only.
                updateState { copy(age = event.index) }
            }

            is WidgetState.Close -> {
                // Reloads the stored weight, height, step length and both unit codes over the
                // current state. Gender, age and firstDayOfWeek keep their in-memory values.
                viewModelScope.launch(Dispatchers.Main) {
                    val factor = StepUtils.fetchCalorieFactor()
                    val stepLen = StepUtils.calculateHeight()
                    val height = StepUtils.getSensorResult()
                    val weight = StepUtils.fetchHeightUnit()
                    val dayWeight = StepUtils.computeCalorieValue()
                    updateState {
                        copy(
                            weight = dayWeight,
                            height = stepLen,
                            stepLength = factor,
                            heightUnit = weight,
                            weightUnit = height
                        )
                    }
                }
            }

            else -> {}
        }
    }
    /**
     * Sends a broadcast limited to one package, with the action and package decoded by
     * StringDecoder, and then asks StepUtils to refresh widgets.
     */
    private suspend fun notifyWidgets(context: Context) {
        context.sendBroadcast(
            Intent(StringDecoder.decode("", ""))
                .setPackage(StringDecoder.decode("", "")))
        StepUtils.refreshWidgets(context)
    }

}
