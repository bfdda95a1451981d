/*
 * Parcelable reminder state whose fields are all written as Ints, in constructor order, by
 * writeToParcel. ReminderStateCreator reads them back positionally in that same order and turns
 * nonzero values into true.
 */
package app.control

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

/**
 * initReminderSwitch defaults to whatever reminderSwitch is given, so ReminderState(reminderSwitch
 * = false) starts with both false.
 */
data class ReminderState (
    val reminderSwitch: Boolean = true,

    val initReminderSwitch: Boolean = reminderSwitch,

    val reminderTime: Int = 900,

    val dayMark: Int = 127,

    val isFirstRequest: Boolean = true,

    val goNotificationSetting: Boolean = false,

) : ParcelableModel{

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ReminderState> = ReminderStateCreator()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are stored as 1 or 0, and createFromParcel treats any nonzero Int as true.
        dest.writeInt(if (reminderSwitch ) 1 else 0)
        dest.writeInt(if (initReminderSwitch ) 1 else 0)
        dest.writeInt(reminderTime)
        dest.writeInt(dayMark)
        dest.writeInt(if (isFirstRequest ) 1 else 0)
        dest.writeInt(if (goNotificationSetting ) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ReminderStateCreator : Parcelable.Creator<ReminderState> {
        /**
         * Reads are positional, so the write order and the constructor parameter order must stay
         * in step, or fields would be swapped.
         */
        override fun createFromParcel(parcel: Parcel): ReminderState =
            ReminderState(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,

                )

        override fun newArray(size: Int): Array<ReminderState?> = arrayOfNulls(size)
    }

}
