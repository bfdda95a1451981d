/*
 * Holds the values of an edit-step dialog and makes them Parcelable: writeToParcel flattens all
 * eight fields in a fixed order, and the nested creator rebuilds an instance by reading them back
 * in that same order.
 */
package app.main

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class EditStepDialogState(
    val selectedDateTimestamp: Long = System.currentTimeMillis(),
    val selectedHour: Int = 0,
    val isCounterStep: Boolean = false,
    val dateString: String = "",
    val timeString: String = "",
    val timeOptionList: List<String> = emptyList(),
    val inputStep: Int = 0,
    val isEditStep: Boolean = false,
) : ParcelableModel {
    class EditStepDialogStateCreator : Parcelable.Creator<EditStepDialogState> {
        override fun createFromParcel(source: Parcel): EditStepDialogState {
            // Reads must follow writeToParcel's order exactly, because reordering either side
            // shifts every later value into the wrong field. A null string or list read here
            // throws.
            return EditStepDialogState(
                selectedDateTimestamp = source.readLong(),
                selectedHour = source.readInt(),
                isCounterStep = source.readInt() != 0,
                dateString = source.readString()!!,
                timeString = source.readString()!!,
                timeOptionList = source.createStringArrayList()!!,
                inputStep = source.readInt(),
                isEditStep = source.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<EditStepDialogState?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(selectedDateTimestamp)
        dest.writeInt(selectedHour)
        // Booleans travel as ints: true is written as 1, and any non-zero int reads back as true.
        dest.writeInt(if (isCounterStep) 1 else 0)
        dest.writeString(dateString)
        dest.writeString(timeString)
        dest.writeStringList(timeOptionList)
        dest.writeInt(inputStep)
        dest.writeInt(if (isEditStep) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditStepDialogState> = EditStepDialogStateCreator()
    }
}
