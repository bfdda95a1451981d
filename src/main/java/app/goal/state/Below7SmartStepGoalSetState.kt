/*
 * Holds the parcelable state of a multi-page goal setup flow and works out which message resource
 * describes the chosen starting and final step goals. Each getter turns the gap between the chosen
 * goal and its recommended value into a percentage. It sorts that percentage into one of five
 * bands (much lower, lower, equal, higher or much higher) and returns the matching ResourceIds
 * entry. The final goal text also depends on selectedFitnessGoal.
 */
package app.goal.state

import app.attrs.ResourceIds
import base.ParcelableModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class Below7SmartStepGoalSetState(
    val pageIndex: Int = 0,
    val previousPageIndex: Int = 0,
    val selectedActivityLevel: Int = -1,
    val selectedExerciseFrequency: Int = -1,
    val selectedFitnessGoal: Int = -1,
    val startingGoal: Int = 2000,
    val recommendStartingGoal: Int = 2000,
    val finalGoal: Int = 10000,
    val recommendFinalGoal: Int = 10000,
    val showStartGoalTransform: Boolean = true,
    val showFinalGoalTransform: Boolean = true,
    val showBackButton: Boolean = true
) : ParcelableModel {

    val startingGoalTextRes: Int
        get() {
            // A zero recommendation would mean dividing by zero below, so the getter returns the
            // equal text instead.
            if (recommendStartingGoal == 0) return ResourceIds.start_goal_equal

            // Percentage gap relative to the recommendation: 3000 against 2000 gives 50.0, and
            // 1000 against 2000 gives -50.0.
            val percent = (startingGoal - recommendStartingGoal).toDouble() * 100 / recommendStartingGoal

            return when {
                percent <= -50.0 -> ResourceIds.start_goal_much_lower
                percent < 0.0 -> ResourceIds.start_goal_lower
                percent == 0.0 -> ResourceIds.start_goal_equal
                // Exactly 50 percent is not below 50.0, so 3000 against 2000 falls through to much
                // higher.
                percent < 50.0 -> ResourceIds.start_goal_higher
                else -> ResourceIds.start_goal_much_higher
            }
        }

    val finalGoalTextRes: Int
        get() {
            val recommendedGoal = recommendFinalGoal

            // With a zero recommendation, the getter returns only the equal text of the selected
            // goal family.
            if (recommendedGoal == 0) {
                return when (this.selectedFitnessGoal) {
                    BonusLevel.FIRST.id -> ResourceIds.final_goal_first_equal
                    BonusLevel.SECOND.id -> ResourceIds.final_goal_second_equal
                    BonusLevel.THIRD.id -> ResourceIds.final_goal_third_equal
                    BonusLevel.FOURTH.id -> ResourceIds.final_goal_fourth_equal
                    else -> ResourceIds.final_goal_first_equal
                }
            }

            val percentageDifference = (finalGoal - recommendedGoal).toDouble() * 100 / recommendedGoal

            // Uses the same bands as the starting goal, numbered 1 to 5: 12000 against 10000 is 20
            // percent, which gives level 4.
            val level = when {
                percentageDifference <= -50.0 -> 1
                percentageDifference < 0.0 -> 2
                percentageDifference == 0.0 -> 3
                percentageDifference < 50.0 -> 4
                else -> 5
            }

            // A selectedFitnessGoal that matches none of the four BonusLevel ids yields the first
            // family's equal text, whatever the level.
            return when (this.selectedFitnessGoal) {
                BonusLevel.FIRST.id -> when (level) {
                    1 -> ResourceIds.final_goal_first_much_lower
                    2 -> ResourceIds.final_goal_first_lower
                    3 -> ResourceIds.final_goal_first_equal
                    4 -> ResourceIds.final_goal_first_higher
                    else -> ResourceIds.final_goal_first_much_higher
                }

                BonusLevel.SECOND.id -> when (level) {
                    1 -> ResourceIds.final_goal_second_much_lower
                    2 -> ResourceIds.final_goal_second_lower
                    3 -> ResourceIds.final_goal_second_equal
                    4 -> ResourceIds.final_goal_second_higher
                    else -> ResourceIds.final_goal_second_much_higher
                }

                BonusLevel.THIRD.id -> when (level) {
                    1 -> ResourceIds.final_goal_third_much_lower
                    2 -> ResourceIds.final_goal_third_lower
                    3 -> ResourceIds.final_goal_third_equal
                    4 -> ResourceIds.final_goal_third_higher
                    else -> ResourceIds.final_goal_third_much_higher
                }

                BonusLevel.FOURTH.id -> when (level) {
                    1 -> ResourceIds.final_goal_fourth_much_lower
                    2 -> ResourceIds.final_goal_fourth_lower
                    3 -> ResourceIds.final_goal_fourth_equal
                    4 -> ResourceIds.final_goal_fourth_higher
                    else -> ResourceIds.final_goal_fourth_much_higher
                }

                else -> ResourceIds.final_goal_first_equal
            }
        }
}
