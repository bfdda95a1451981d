/*
 * Holds the state of a paged step-goal setup flow and turns the chosen goals into text resource
 * ids. The state covers the page indices, two weekly step lists with their averages and trend, the
 * selected fitness goal, the starting and final goals next to their recommended values, and three
 * visibility flags. finalGoalTrendText and startingGoalTrendText compare a chosen goal with its
 * recommendation as a percentage and map it to one of five bands. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same fixed order, because the parcel
 * carries no field names.
 */
package app.goal.state

import android.os.Parcel
import android.os.Parcelable
import app.attrs.ResourceIds
import base.ParcelableModel

/**
 * The defaults set each goal equal to its recommendation, so both trend texts start in the "same"
 * band. selectedFitnessGoal starts at -1.
 */
data class Above7SmartStepGoalSetState(
    val pageIndex: Int = 0,
    val previousPageIndex: Int = 0,

    val last7DaysSteps: List<Int> = listOf(),
    val previous7DaysSteps: List<Int> = listOf(),
    val last7DaysAverage: Int = 0,
    val previous7DaysAverage: Int = 0,
    val trendType: TrendType = TrendType.FLAT,
    val trendDiff: Int = 0,

    val selectedFitnessGoal: Int = -1,

    val startingGoal: Int = 2000,
    val recommendStartingGoal: Int = 2000,
    val finalGoal: Int = 10000,
    val recommendFinalGoal: Int = 10000,

    val showStartGoalTransform: Boolean = true,
    val showFinalGoalTransform: Boolean = true,
    val showBackButton: Boolean = true,
) : ParcelableModel {
    /**
     * The result is picked along two axes: selectedFitnessGoal chooses the level7 to level10 text
     * family, and the percentage gap between finalGoal and recommendFinalGoal chooses the band
     * within that family.
     */
    val finalGoalTrendText: Int
        get() {
            // A zero recommendation would make the percentage divide by zero, so the band step is
            // skipped and the "same" text of the selected level is returned.
            if (recommendFinalGoal == 0) {
                return when (selectedFitnessGoal) {
                    BonusLevel.FIRST.id -> {
                        ResourceIds.final_goal_level7_same
                    }

                    BonusLevel.SECOND.id -> {
                        ResourceIds.final_goal_level8_same
                    }

                    BonusLevel.THIRD.id -> {
                        ResourceIds.final_goal_level9_same
                    }

                    BonusLevel.FOURTH.id -> {
                        ResourceIds.final_goal_level10_same
                    }

                    else -> {
                        // Any selection that matches none of the four BonusLevel ids falls back to
                        // the level7 text.
                        ResourceIds.final_goal_level7_same
                    }
                }
            } else {
                // Multiplying by 100.0 forces floating-point division, so small gaps are kept. For
                // example, finalGoal 15000 against 10000 gives 50.0, and 5000 against 10000 gives
                // -50.0.
                val changePercent =
                    (finalGoal - recommendFinalGoal) * 100.0 / recommendFinalGoal

                // 1 much lower, 2 lower, 3 same, 4 higher, 5 much higher than recommended
                val typeInt =
                    if (changePercent <= -50) {
                        // The boundaries sit at the band edges: exactly -50% counts as "much
                        // lower", and exactly +50% falls through to "much higher".
                        1
                    } else if (changePercent < 0) {
                        2
                    } else if (changePercent == 0.0) {
                        // Only an exact match is "same". 10001 against 10000 gives 0.01%, which
                        // lands in "higher" (band 4).
                        3
                    } else if (changePercent < 50) {
                        4
                    } else {
                        5
                    }
                // Each inner when sends band 5, and any other typeInt, to the "much higher" text
                // through its else branch.
                return when (selectedFitnessGoal) {
                    BonusLevel.FIRST.id -> {
                        when (typeInt) {
                            1 -> {
                                ResourceIds.final_goal_level7_much_lower
                            }

                            2 -> {
                                ResourceIds.final_goal_level7_lower
                            }

                            3 -> {
                                ResourceIds.final_goal_level7_same
                            }

                            4 -> {
                                ResourceIds.final_goal_level7_higher
                            }

                            else -> {
                                ResourceIds.final_goal_level7_much_higher
                            }
                        }
                    }

                    BonusLevel.SECOND.id -> {
                        when (typeInt) {
                            1 -> {
                                ResourceIds.final_goal_level8_much_lower
                            }

                            2 -> {
                                ResourceIds.final_goal_level8_lower
                            }

                            3 -> {
                                ResourceIds.final_goal_level8_same
                            }

                            4 -> {
                                ResourceIds.final_goal_level8_higher
                            }

                            else -> {
                                ResourceIds.final_goal_level8_much_higher
                            }
                        }
                    }

                    BonusLevel.THIRD.id -> {
                        when (typeInt) {
                            1 -> {
                                ResourceIds.final_goal_level9_much_lower
                            }

                            2 -> {
                                ResourceIds.final_goal_level9_lower
                            }

                            3 -> {
                                ResourceIds.final_goal_level9_same
                            }

                            4 -> {
                                ResourceIds.final_goal_level9_higher
                            }

                            else -> {
                                ResourceIds.final_goal_level9_much_higher
                            }
                        }
                    }

                    BonusLevel.FOURTH.id -> {
                        when (typeInt) {
                            1 -> {
                                ResourceIds.final_goal_level10_much_lower
                            }

                            2 -> {
                                ResourceIds.final_goal_level10_lower
                            }

                            3 -> {
                                ResourceIds.final_goal_level10_same
                            }

                            4 -> {
                                ResourceIds.final_goal_level10_higher
                            }

                            else -> {
                                ResourceIds.final_goal_level10_much_higher
                            }
                        }
                    }

                    else -> {
                        // An unmatched selection returns the level7 "same" text whatever the band
                        // is.
                        ResourceIds.final_goal_level7_same
                    }
                }
            }
        }

    /**
     * Uses the same five bands and boundaries as finalGoalTrendText, but with a single text family
     * and no dependence on the selected level. For example, startingGoal 3000 against 2000 gives
     * 50.0, which is "much higher". 1500 against 2000 gives -25.0, which is "lower".
     */
    val startingGoalTrendText: Int
        get() {
            // This is the same divide-by-zero guard as the final goal: a zero recommendation
            // always reads as "same".
            if (recommendStartingGoal == 0) {
                return ResourceIds.starting_goal_same
            } else {
                val changePercent =
                    (startingGoal - recommendStartingGoal) * 100.0 / recommendStartingGoal

                return if (changePercent <= -50) {
                    ResourceIds.starting_goal_much_lower
                } else if (changePercent < 0) {
                    ResourceIds.starting_goal_lower
                } else if (changePercent == 0.0) {
                    ResourceIds.starting_goal_same
                } else if (changePercent < 50) {
                    ResourceIds.starting_goal_higher
                } else {
                    ResourceIds.starting_goal_much_higher
                }
            }
        }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is the wire format. Any field that is added, removed or reordered must
     * change createFromParcel in the same way, or every later value is read into the wrong field.
     */
    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeInt(pageIndex)
        dest.writeInt(previousPageIndex)
        // Each list is written as its size followed by its elements, so the reader knows how many
        // ints belong to it. An empty list writes only the 0.
        dest.writeInt(last7DaysSteps.size)
        for (value in last7DaysSteps) {
            dest.writeInt(value)
        }
        dest.writeInt(previous7DaysSteps.size)
        for (value in previous7DaysSteps) {
            dest.writeInt(value)
        }
        dest.writeInt(last7DaysAverage)
        dest.writeInt(previous7DaysAverage)
        // The enum is written by its name and restored with valueOf, so renaming a TrendType
        // constant makes reading an existing parcel throw.
        dest.writeString(trendType.name)
        dest.writeInt(trendDiff)
        dest.writeInt(selectedFitnessGoal)
        dest.writeInt(startingGoal)
        dest.writeInt(recommendStartingGoal)
        dest.writeInt(finalGoal)
        dest.writeInt(recommendFinalGoal)
        // Booleans are written as ints 1 or 0.
        dest.writeInt(if (showStartGoalTransform) 1 else 0)
        dest.writeInt(if (showFinalGoalTransform) 1 else 0)
        dest.writeInt(if (showBackButton) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Above7SmartStepGoalSetState> = object : Parcelable.Creator<Above7SmartStepGoalSetState> {
            override fun createFromParcel(parcel: Parcel): Above7SmartStepGoalSetState {
                // One counter serves both list loops.
                var index = 0
                val pageIndex = parcel.readInt()
                val previousPageIndex = parcel.readInt()
                val last7DaysStepsSize = parcel.readInt()
                // The capacity is preset from the size that was read, so the list does not grow
                // while it is filled.
                val last7DaysSteps = ArrayList<Int>(last7DaysStepsSize)
                while (index < last7DaysStepsSize) {
                    last7DaysSteps.add(parcel.readInt())
                    index++
                }
                // The counter must be reset here. Without the reset, the second loop would start
                // at the first list's size and read too few ints, which would shift every later
                // field.
                index = 0
                val previous7DaysStepsSize = parcel.readInt()
                val previous7DaysSteps = ArrayList<Int>(previous7DaysStepsSize)
                while (index < previous7DaysStepsSize) {
                    previous7DaysSteps.add(parcel.readInt())
                    index++
                }
                val last7DaysAverage = parcel.readInt()
                val previous7DaysAverage = parcel.readInt()
                // The !! throws if the parcel holds a null string at this position.
                val trendType = TrendType.valueOf(parcel.readString()!!)
                val trendDiff = parcel.readInt()
                val selectedFitnessGoal = parcel.readInt()
                val startingGoal = parcel.readInt()
                val recommendStartingGoal = parcel.readInt()
                val finalGoal = parcel.readInt()
                val recommendFinalGoal = parcel.readInt()
                // Any non-zero int reads as true, which matches the 1 or 0 written by
                // writeToParcel.
                val showStartGoalTransform = parcel.readInt() != 0
                val showFinalGoalTransform = parcel.readInt() != 0
                val showBackButton = parcel.readInt() != 0

                return Above7SmartStepGoalSetState(
                    pageIndex = pageIndex,
                    previousPageIndex = previousPageIndex,
                    last7DaysSteps = last7DaysSteps,
                    previous7DaysSteps = previous7DaysSteps,
                    last7DaysAverage = last7DaysAverage,
                    previous7DaysAverage = previous7DaysAverage,
                    trendType = trendType,
                    trendDiff = trendDiff,
                    selectedFitnessGoal = selectedFitnessGoal,
                    startingGoal = startingGoal,
                    recommendStartingGoal = recommendStartingGoal,
                    finalGoal = finalGoal,
                    recommendFinalGoal = recommendFinalGoal,
                    showStartGoalTransform = showStartGoalTransform,
                    showFinalGoalTransform = showFinalGoalTransform,
                    showBackButton = showBackButton,
                )
            }

            // Returns an array of nulls for the Parcelable framework to fill.
            override fun newArray(size: Int): Array<Above7SmartStepGoalSetState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
