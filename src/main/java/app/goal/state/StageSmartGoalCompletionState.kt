/*
 * Parcelable state with the current step goal and the next goal, both 6,000 by default, written
 * and read as two ints in that order.
 */
package app.goal.state

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class StageSmartGoalCompletionState(
    val currentGoal: Int = 6_000,
    val nextGoal: Int = 6_000,
) : ParcelableModel {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeInt(currentGoal)
        dest.writeInt(nextGoal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StageSmartGoalCompletionState> = object : Parcelable.Creator<StageSmartGoalCompletionState> {
            override fun createFromParcel(parcel: Parcel): StageSmartGoalCompletionState {
                // Kotlin evaluates arguments left to right, so the first int read becomes
                // currentGoal, matching the order in writeToParcel.
                return StageSmartGoalCompletionState(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<StageSmartGoalCompletionState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
