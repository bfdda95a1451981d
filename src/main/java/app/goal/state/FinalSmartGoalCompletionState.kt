/*
 * Carries one string of screen state and copies it into and out of an Android Parcel, writing and
 * reading it in the same order.
 */
package app.goal.state

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class FinalSmartGoalCompletionState(
    val placeholder: String = ""
) : ParcelableModel {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(placeholder)
    }

    companion object CREATOR : Parcelable.Creator<FinalSmartGoalCompletionState> {
        override fun createFromParcel(source: Parcel): FinalSmartGoalCompletionState =
            FinalSmartGoalCompletionState(source.readString()!!)

        override fun newArray(size: Int): Array<FinalSmartGoalCompletionState?> =
            arrayOfNulls(size)
    }
}
