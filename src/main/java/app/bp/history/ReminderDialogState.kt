/*
 * Holds the reminder dialog's settings and moves them through an Android Parcel, writing and
 * reading the five fields in one fixed order. Its defaults are lock screen off, time 2000, all
 * seven dayMark bits set, first request true and notification settings off.
 */
package app.bp.history

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class ReminderDialogState(
    val showOnLockScreen: Boolean = false,
    val reminderTime: Int = 2000,
    val dayMark: Int = 127, // 0b1111111
    val isFirstRequest: Boolean = true,
    val goNotificationSetting: Boolean = false,
) : ParcelableModel {
    override fun toString(): String {
        return "BpReminderDialogState(showOnLockScreenSwitch=$showOnLockScreen, reminderTime=$reminderTime, dayMark=$dayMark, isFirstRequest=$isFirstRequest, goNotificationSetting=$goNotificationSetting)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each Boolean is written as the Int 1 or 0. The read side in StateCreator must follow this
     * exact order, or the values land in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (showOnLockScreen) 1 else 0)
        dest.writeInt(reminderTime)
        dest.writeInt(dayMark)
        dest.writeInt(if (isFirstRequest) 1 else 0)
        dest.writeInt(if (goNotificationSetting) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = StateCreator()
    }

    class StateCreator : Parcelable.Creator<ReminderDialogState> {
        override fun createFromParcel(source: Parcel): ReminderDialogState {
            // Reads the Ints in the same order writeToParcel wrote them. Any non-zero value counts
            // as true, so a 1 written for true comes back as true.
            return ReminderDialogState(
                showOnLockScreen = source.readInt() != 0,
                reminderTime = source.readInt(),
                dayMark = source.readInt(),
                isFirstRequest = source.readInt() != 0,
                goNotificationSetting = source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ReminderDialogState?> {
            return arrayOfNulls(size)
        }
    }
}
