package app.goal.state

import android.os.Parcel
import android.os.Parcelable
import app.attrs.ResourceIds
import base.ParcelableModel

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
            if (recommendStartingGoal == 0) return ResourceIds.start_goal_equal

            val percent = (startingGoal - recommendStartingGoal).toDouble() * 100 / recommendStartingGoal

            return when {
                percent <= -50.0 -> ResourceIds.start_goal_much_lower
                percent < 0.0 -> ResourceIds.start_goal_lower
                percent == 0.0 -> ResourceIds.start_goal_equal
                percent < 50.0 -> ResourceIds.start_goal_higher
                else -> ResourceIds.start_goal_much_higher
            }
        }

    val finalGoalTextRes: Int
        get() {
            val recommendedGoal = recommendFinalGoal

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

            val level = when {
                percentageDifference <= -50.0 -> 1
                percentageDifference < 0.0 -> 2
                percentageDifference == 0.0 -> 3
                percentageDifference < 50.0 -> 4
                else -> 5
            }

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

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pageIndex)
        dest.writeInt(previousPageIndex)
        dest.writeInt(selectedActivityLevel)
        dest.writeInt(selectedExerciseFrequency)
        dest.writeInt(selectedFitnessGoal)
        dest.writeInt(startingGoal)
        dest.writeInt(recommendStartingGoal)
        dest.writeInt(finalGoal)
        dest.writeInt(recommendFinalGoal)
        dest.writeInt(if (showStartGoalTransform) 1 else 0)
        dest.writeInt(if (showFinalGoalTransform) 1 else 0)
        dest.writeInt(if (showBackButton) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Below7SmartStepGoalSetState> = object : Parcelable.Creator<Below7SmartStepGoalSetState> {
            override fun createFromParcel(parcel: Parcel): Below7SmartStepGoalSetState =
                Below7SmartStepGoalSetState(
                    pageIndex = parcel.readInt(),
                    previousPageIndex = parcel.readInt(),
                    selectedActivityLevel = parcel.readInt(),
                    selectedExerciseFrequency = parcel.readInt(),
                    selectedFitnessGoal = parcel.readInt(),
                    startingGoal = parcel.readInt(),
                    recommendStartingGoal = parcel.readInt(),
                    finalGoal = parcel.readInt(),
                    recommendFinalGoal = parcel.readInt(),
                    showStartGoalTransform = parcel.readInt() != 0,
                    showFinalGoalTransform = parcel.readInt() != 0,
                    showBackButton = parcel.readInt() != 0,
                )

            override fun newArray(size: Int): Array<Below7SmartStepGoalSetState?> = arrayOfNulls(size)
        }
    }
}
