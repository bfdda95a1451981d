/*
 * Wraps an optional StepStreakGoalData for parceling. writeToParcel first writes a presence flag
 * of 1 or 0, then writes the data inline only when it is present. The creator reads the flag and
 * calls StepStreakGoalData's creator only when the flag is nonzero, so a null value round-trips as
 * null.
 */
package app.state2

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class StepStreakGoalState(
    val data: StepStreakGoalData? = null,
) : ParcelableModel, Parcelable {


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StepStreakGoalState> = StepStreakGoalStateCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // A null value writes just the 0 flag, leaving nothing further for the reader to
            // consume.
            if (data == null) {
                writeInt(0)
            } else {
                writeInt(1)
                data.writeToParcel(this, flags)
            }
        }
    }

    class StepStreakGoalStateCreator : Parcelable.Creator<StepStreakGoalState> {
        override fun createFromParcel(source: Parcel): StepStreakGoalState {
            return StepStreakGoalState(
                if (source.readInt() == 0) null else StepStreakGoalData.CREATOR.createFromParcel(
                    source
                ),
            )
        }

        override fun newArray(size: Int): Array<StepStreakGoalState?> {
            return arrayOfNulls(size)
        }
    }
}
