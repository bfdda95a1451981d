/*
 * Holds the state of a multi-goal settings screen: step, time, distance and calorie goals, plus
 * switches and an exercise target. Both distance values are kept, so toggling isKm does not lose
 * the other unit's value. It is parceled by writing the eleven fields in declaration order and
 * reading them back in that same order through the creator.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

/**
 * finalStepGoal is private, so other code can reach it only through parceling and data-class
 * members such as copy and equals.
 */
data class MultiGoalSetState(
    val stepGoal: Int = 6000,
    val timeGoal: Int = 30,
    val distanceKmGoal: Float = 3.0f,
    val distanceMileGoal: Float = 1.0f,
    val isKm: Boolean = true,
    val calorieGoal: Int = 300,
    val multiSwitchOpen: Boolean = false,
    val openSmartStepGoal: Boolean = false,
    private val finalStepGoal: Int = 6000,
    val exerciseTarget: Long = 0L,
    val isExerciseTargetExpanded: Boolean = false
) : ParcelableModel {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(stepGoal)
            writeInt(timeGoal)
            writeFloat(distanceKmGoal)
            writeFloat(distanceMileGoal)
            // The four booleans are encoded as 1 or 0 ints, and the creator treats any nonzero
            // value as true.
            writeInt(if (isKm) 1 else 0)
            writeInt(calorieGoal)
            writeInt(if (multiSwitchOpen) 1 else 0)
            writeInt(if (openSmartStepGoal) 1 else 0)
            writeInt(finalStepGoal)
            // exerciseTarget is the only long, so its slot between finalStepGoal and the last flag
            // must stay at the same position on both sides.
            writeLong(exerciseTarget)
            writeInt(if (isExerciseTargetExpanded) 1 else 0)
        }
    }

    companion object {
        class MultiGoalSetStateCreator : Parcelable.Creator<MultiGoalSetState> {
            override fun createFromParcel(source: Parcel): MultiGoalSetState {

                return source.run {
                    // Most fields are ints, so swapping two reads, such as stepGoal and timeGoal,
                    // would compile and silently mix values. The order must mirror writeToParcel
                    // exactly.
                    MultiGoalSetState(
                        readInt(),
                        readInt(),
                        readFloat(),
                        readFloat(),
                        readInt() != 0,
                        readInt(),
                        readInt() != 0,
                        readInt() != 0,
                        readInt(),
                        readLong(),
                        readInt() != 0
                    )
                }
            }

            override fun newArray(size: Int): Array<MultiGoalSetState?> {
                return arrayOfNulls(size)
            }

        }

        /**
         * Exposed as a static field so the Android framework can find the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MultiGoalSetState> = MultiGoalSetStateCreator()
    }
}
