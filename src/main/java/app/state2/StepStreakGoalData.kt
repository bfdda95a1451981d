/*
 * Carries the step streak goal settings: the goal, the selected and done ProgressLevel options,
 * and three flags. It parcels them by hand. Each nullable enum is written as a 0 or 1 presence int
 * followed by its constant name, and each boolean as an int of 1 or 0.
 */
package app.state2

import android.os.Parcel
import android.os.Parcelable
import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.ProgressLevel

data class StepStreakGoalData(
    val stepGoal: Int,
    val selectStreakOption: ProgressLevel?,
    val fromStreakReachGoalPage: Boolean,
    val doneOption: ProgressLevel?,
    val openSmartStepGoal: Boolean,
    val remoteSmartStepGoalIsOpen: Boolean,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(stepGoal)
        if (selectStreakOption == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum goes across by name, so reading it back uses ProgressLevel.valueOf, which
            // throws if the name no longer matches a constant.
            parcel.writeString(selectStreakOption.name)
        }
        // The reader treats any nonzero int as true.
        parcel.writeInt(if (fromStreakReachGoalPage) 1 else 0)
        if (doneOption == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(doneOption.name)
        }
        parcel.writeInt(if (openSmartStepGoal) 1 else 0)
        parcel.writeInt(if (remoteSmartStepGoalIsOpen) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StepStreakGoalData> =
            object : Parcelable.Creator<StepStreakGoalData> {
                override fun createFromParcel(parcel: Parcel): StepStreakGoalData {
                    return StepStreakGoalData(
                        parcel.readInt(),
                        if (parcel.readInt() == 0) null else ProgressLevel.valueOf(
                            parcel.readString()!!
                        ),
                        parcel.readInt() != 0,
                        if (parcel.readInt() == 0) null else ProgressLevel.valueOf(
                            parcel.readString()!!
                        ),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<StepStreakGoalData?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
