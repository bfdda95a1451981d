package app.goal.state

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class SmartStepGoalState(
    val pageIndex: Int = 0,
    val previousPageIndex: Int = -1,
    val gender: Int = 1
) : ParcelableModel {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pageIndex)
        dest.writeInt(previousPageIndex)
        dest.writeInt(gender)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SmartStepGoalState> = object : Parcelable.Creator<SmartStepGoalState> {
            override fun createFromParcel(parcel: Parcel): SmartStepGoalState =
                SmartStepGoalState(parcel.readInt(), parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int): Array<SmartStepGoalState?> = arrayOfNulls(size)
        }
    }
}
