/*
 * Holds step, time, distance and calorie goals plus a distance-unit flag, with defaults used for
 * any omitted field, and flattens them to a Parcel and back. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, because Parcel values are
 * read back by position, not by name. A field added on one side but not the other shifts every
 * later read.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

/**
 * For goal setting.
 */
data class MultiGoalAvailableState(
    val stepGoal: Int = 6000,
    val timeGoal: Int = 30,
    val distanceKmGoal: Float = 3F,
    val distanceMileGoal: Float = 1F,
    val isKm: Boolean = true,
    val calorieGoal: Int = 300,
) : ParcelableModel {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(stepGoal)
        dest.writeInt(timeGoal)
        dest.writeFloat(distanceKmGoal)
        dest.writeFloat(distanceMileGoal)
        // isKm is stored as int 1 or 0, and createFromParcel treats any nonzero value as true.
        dest.writeInt(if (isKm) 1 else 0)
        dest.writeInt(calorieGoal)
    }

    companion object CREATOR : Parcelable.Creator<MultiGoalAvailableState> {
        override fun createFromParcel(parcel: Parcel): MultiGoalAvailableState {
            val stepGoal = parcel.readInt()
            val timeGoal = parcel.readInt()
            val distanceKmGoal = parcel.readFloat()
            val distanceMileGoal = parcel.readFloat()
            val isKm = parcel.readInt() != 0
            val calorieGoal = parcel.readInt()
            return MultiGoalAvailableState(
                stepGoal = stepGoal,
                timeGoal = timeGoal,
                distanceKmGoal = distanceKmGoal,
                distanceMileGoal = distanceMileGoal,
                isKm = isKm,
                calorieGoal = calorieGoal
            )
        }

        override fun newArray(size: Int): Array<MultiGoalAvailableState?> {
            return arrayOfNulls(size)
        }
    }
}
