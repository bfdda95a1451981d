/*
 * Drives a five-page step-goal setup flow, pages 0 to 4, held in Below7SmartStepGoalSetState. On
 * creation it loads three earlier selections from PullSettings into the state. After that, onEvent
 * applies each GoalEvent3 through updateState. Next and Back log a ViewLogger event for the page
 * being left, move pageIndex by one and record previousPageIndex. Entering page 2 or 4 fills in a
 * recommended starting or final goal from the two lookup methods at the end. Next on page 4
 * persists every choice and then emits NavigationEffect.GoNext.
 */
package app.goal.state

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import app.events.ViewLogger
import app.flow2.await
import app.settings2.PullSettings
import app.steps.StepUtils
import base.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CityViewModel(application: Application, savedStateHandle: SavedStateHandle)
    : AppViewModel<Below7SmartStepGoalSetState, NavigationEffect>(application, savedStateHandle) {

    init {
        // The three awaits run one after another, and the state is updated once with all of them,
        // so these stored values replace whatever initialState restored. pullRetryIntervalMs holds
        // the activity level, pullMaxAgeMs the exercise frequency and pullMinIntervalMs the
        // fitness goal, and the page-4 save writes back to the same keys.
        viewModelScope.launch(Dispatchers.Main) {
            val activityLevel = PullSettings.instance.pullRetryIntervalMs.await()
            val exerciseFrequency = PullSettings.instance.pullMaxAgeMs.await()
            val fitnessGoal = PullSettings.instance.pullMinIntervalMs.await()
            updateState {
                it.copy(
                    selectedActivityLevel = activityLevel,
                    selectedExerciseFrequency = exerciseFrequency,
                    selectedFitnessGoal = fitnessGoal
                )
            }
        }
    }

    /**
     * Hands the default state to restoreState from AppViewModel, so the starting page and
     * selections depend on what that recovers.
     */
    override fun initialState() = restoreState(Below7SmartStepGoalSetState())

    fun onEvent(event: GoalEvent3) {
        // The snapshot is taken before any update in this call. Page decisions and the values
        // saved on the last page come from it, while some lookups read this.state.value instead.
        val state = state.value
        when (event) {
            is GoalEvent3.OnSelectActivityLevel -> {
                updateState { it.copy(selectedActivityLevel = event.level) }
            }

            is GoalEvent3.OnSelectExerciseFrequency -> {
                updateState { it.copy(selectedExerciseFrequency = event.frequency) }
            }

            is GoalEvent3.OnSelectFitnessGoal -> {
                updateState { it.copy(selectedFitnessGoal = event.goal) }
            }

            is GoalEvent3.OnStartingGoalChanged -> {
                updateState { it.copy(startingGoal = event.goal) }
            }

            is GoalEvent3.OnFinalGoalChanged -> {
                updateState { it.copy(finalGoal = event.goal) }
            }

            is GoalEvent3.OnNextPressed -> {
                // Logs the page being left before pageIndex changes. Pages 0, 1 and 3 attach the
                // label of the current selection, and a code with no matching kind gives a null
                // label. Page 3 concatenates it into a string, so there a missing label becomes
                // the text null.
                when (state.pageIndex) {
                    0 -> {
                        ViewLogger.logEvent(
                            getApplication<Application>(),
                            StringDecoder.decode("", ""),
                            ActivityLevelKind.fromCode(this.state.value.selectedActivityLevel)?.label
                        )
                    }
                    1 -> {
                        ViewLogger.logEvent(
                            getApplication<Application>(),
                            StringDecoder.decode("", ""),
                            ExerciseFrequencyKind.fromCode(this.state.value.selectedExerciseFrequency)?.label
                        )
                    }
                    2 -> {
                        ViewLogger.logEvent(
                            getApplication<Application>(),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                    }
                    3 -> {
                        ViewLogger.logEvent(
                            getApplication<Application>(),
                            StringDecoder.decode("", ""),
                            "" + BonusLevel.fromValue(this.state.value.selectedFitnessGoal)?.label()
                        )
                    }
                    4 -> {
                        ViewLogger.logEvent(
                            getApplication<Application>(),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                    }
                }
                val current = state.pageIndex
                // Pages 0 to 3 advance by one, while page 4 is the last and Next saves there
                // instead. Because current is below 4, next is at most 4; for example, page 1
                // gives newIndex 2.
                if (current < 4) {
                    val prev = current
                    val next = current + 1
                    val newIndex = if (next > 4) 4 else next
                    when (newIndex) {
                        2 -> {
                            // This is recomputed every time page 2 is entered, so it replaces any
                            // starting goal edited earlier. For example, TIER_2 with LEVEL_3 gives
                            // 5000, stored both as the goal and as the recommendation.
                            val rec = getRecommendStartingGoal(state.selectedActivityLevel, this.state.value.selectedExerciseFrequency)
                            updateState {
                                it.copy(
                                    pageIndex = newIndex,
                                    previousPageIndex = prev,
                                    startingGoal = rec,
                                    recommendStartingGoal = rec,
                                    showBackButton = false
                                )
                            }
                        }
                        // Page 3 turns on the start-goal transform, which OnStartPressed turns off
                        // again.
                        3 -> {
                            updateState {
                                it.copy(
                                    pageIndex = newIndex,
                                    previousPageIndex = prev,
                                    showStartGoalTransform = true,
                                    showBackButton = true
                                )
                            }
                        }
                        4 -> {
                            // Uses the snapshot's startingGoal, so an edit made through
                            // OnStartingGoalChanged before this step feeds the final
                            // recommendation.
                            val rec = getRecommendFinalGoal(state.startingGoal, this.state.value.selectedFitnessGoal)
                            updateState {
                                it.copy(
                                    pageIndex = newIndex,
                                    previousPageIndex = prev,
                                    finalGoal = rec,
                                    recommendFinalGoal = rec,
                                    showBackButton = false
                                )
                            }
                        }
                        else -> {
                            updateState {
                                it.copy(
                                    pageIndex = newIndex,
                                    previousPageIndex = prev,
                                    showBackButton = true
                                )
                            }
                        }
                    }
                } else {
                    // Saving runs in a coroutine that reads the snapshot. Each emit finishes
                    // before the next starts, and GoNext is emitted only after StepUtils has saved
                    // the starting goal. pullTimeoutMs receives the final goal,
                    // pullConnectTimeoutMs the recommended starting goal and pullReadTimeoutMs the
                    // recommended final goal.
                    viewModelScope.launch(Dispatchers.Main) {
                        PullSettings.instance.pullRetryIntervalMs.emit(state.selectedActivityLevel)
                        PullSettings.instance.pullMaxAgeMs.emit(state.selectedExerciseFrequency)
                        PullSettings.instance.pullMinIntervalMs.emit(state.selectedFitnessGoal)
                        PullSettings.instance.pullTimeoutMs.emit(state.finalGoal)
                        PullSettings.instance.pullConnectTimeoutMs.emit(state.recommendStartingGoal)
                        PullSettings.instance.pullReadTimeoutMs.emit(state.recommendFinalGoal)
                        PullSettings.instance.pullEnabled.emit(true)
                        StepUtils.saveGoal(getApplication<Application>(), state.startingGoal)
                        emitEffects(NavigationEffect.GoNext)
                    }
                }
            }

            is GoalEvent3.OnBackPressed -> {
                when (state.pageIndex) {
                    0 -> {
                        ViewLogger.logEvent(getApplication<Application>(), StringDecoder.decode("", ""))
                    }
                    1 -> {
                        ViewLogger.logEvent(getApplication<Application>(), StringDecoder.decode("", ""))
                    }
                    2 -> {
                        ViewLogger.logEvent(getApplication<Application>(), StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                    3 -> {
                        ViewLogger.logEvent(getApplication<Application>(), StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                    4 -> {
                        ViewLogger.logEvent(getApplication<Application>(), StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                }
                // Back on the first page leaves the flow through NavigationEffect.GoBack. Anywhere
                // else it steps down one page without recomputing goals or touching
                // showBackButton, so going back from page 4 to page 3 keeps the final goal already
                // set.
                if (state.pageIndex == 0) {
                    emitEffects(NavigationEffect.GoBack)
                } else {
                    val prev = state.pageIndex - 1
                    val newIndex = if (prev < 0) 0 else prev
                    val old = state.pageIndex
                    updateState { it.copy(pageIndex = newIndex, previousPageIndex = old) }
                }
            }

            is GoalEvent3.OnDonePressed -> {
                // Done and Continue only reveal the back button, which entering pages 2 and 4
                // hides.
                updateState { it.copy(showBackButton = true) }
            }

            is GoalEvent3.OnContinuePressed -> {
                updateState { it.copy(showBackButton = true) }
            }

            is GoalEvent3.OnSkipPressed -> {
                // Skip hides the final-goal transform; nothing in this class sets it to true.
                updateState { it.copy(showFinalGoalTransform = false) }
            }

            is GoalEvent3.OnStartPressed -> {
                updateState { it.copy(showStartGoalTransform = false) }
            }
        }
    }

    /**
     * Returns startingGoal unchanged when fitnessGoal is negative, even if it is above the cap.
     * Otherwise it adds the bonus for the matching BonusLevel and caps the sum at 40000. For
     * example, 38000 with FIRST gives 43000, which is capped to 40000, and an unmatched id adds 0.
     */
    private fun getRecommendFinalGoal(startingGoal: Int, fitnessGoal: Int): Int {
        if (fitnessGoal < 0) return startingGoal
        // Bonus steps on top of the starting goal, capped at 40000
        val bonus = if (fitnessGoal == BonusLevel.FIRST.id) {
            5000
        } else if (fitnessGoal == BonusLevel.SECOND.id) {
            3500
        } else if (fitnessGoal == BonusLevel.THIRD.id) {
            2000
        } else if (fitnessGoal == BonusLevel.FOURTH.id) {
            1000
        } else {
            0
        }
        return minOf(40000, startingGoal + bonus)
    }

    /**
     * Looks up a table by activity tier, then by exercise frequency. A negative input or an
     * unknown tier gives 2000. An unknown frequency gives that tier's LEVEL_1 value; for example,
     * TIER_3 with an unmatched frequency gives 5000.
     */
    private fun getRecommendStartingGoal(activityLevel: Int, exerciseFrequency: Int): Int {
        if (activityLevel < 0 || exerciseFrequency < 0) return 2000
        return when (activityLevel) {
            ActivityLevelKind.TIER_1.code -> {
                when (exerciseFrequency) {
                    ExerciseFrequencyKind.LEVEL_1.code -> 2000
                    ExerciseFrequencyKind.LEVEL_2.code -> 2500
                    ExerciseFrequencyKind.LEVEL_3.code -> 4000
                    ExerciseFrequencyKind.LEVEL_4.code -> 7000
                    else -> 2000
                }
            }
            ActivityLevelKind.TIER_2.code -> {
                when (exerciseFrequency) {
                    ExerciseFrequencyKind.LEVEL_1.code -> 3000
                    ExerciseFrequencyKind.LEVEL_2.code -> 3500
                    ExerciseFrequencyKind.LEVEL_3.code -> 5000
                    ExerciseFrequencyKind.LEVEL_4.code -> 8000
                    else -> 3000
                }
            }
            ActivityLevelKind.TIER_3.code -> {
                when (exerciseFrequency) {
                    ExerciseFrequencyKind.LEVEL_1.code -> 5000
                    ExerciseFrequencyKind.LEVEL_2.code -> 5500
                    ExerciseFrequencyKind.LEVEL_3.code -> 7000
                    ExerciseFrequencyKind.LEVEL_4.code -> 10000
                    else -> 5000
                }
            }
            else -> 2000
        }
    }
}
