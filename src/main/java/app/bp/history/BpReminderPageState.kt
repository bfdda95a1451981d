/*
 * Holds the reminder page's current settings next to the values they started from, and carries
 * them across an Android Parcel. writeToParcel writes every field as an int in declaration order,
 * booleans as 1 or 0, and CREATOR reads them back in that same order, so adding, removing or
 * reordering a field means changing both lists together.
 */
package app.bp.history

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

data class BpReminderPageState(
    val reminderSwitch: Boolean = false,
    val showOnLockScreenSwitch: Boolean = false,
    val initReminderSwitch: Boolean = reminderSwitch,
    val initShowOnLockScreenReminderSwitch: Boolean = showOnLockScreenSwitch,
    val reminderTime: Int = 2000,
    val initReminderTime: Int = reminderTime,
    val dayMark: Int = 127,
    val initDayMark: Int = dayMark,
    val isFirstRequest: Boolean = true,
    val goNotificationSetting: Boolean = false, // 点击跳转的标志位
) : ParcelableModel {

    override fun describeContents(): Int = 0

    /**
     * A field written out of step with createFromParcel shifts every later read onto the wrong
     * value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (reminderSwitch) 1 else 0)
        dest.writeInt(if (showOnLockScreenSwitch) 1 else 0)
        dest.writeInt(if (initReminderSwitch) 1 else 0)
        dest.writeInt(if (initShowOnLockScreenReminderSwitch) 1 else 0)
        dest.writeInt(reminderTime)
        dest.writeInt(initReminderTime)
        dest.writeInt(dayMark)
        dest.writeInt(initDayMark)
        dest.writeInt(if (isFirstRequest) 1 else 0)
        dest.writeInt(if (goNotificationSetting) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BpReminderPageState> {
        override fun createFromParcel(parcel: Parcel): BpReminderPageState {
            // Reads happen in write order; any nonzero int becomes true, not only 1.
            return BpReminderPageState(
                reminderSwitch = parcel.readInt() != 0,
                showOnLockScreenSwitch = parcel.readInt() != 0,
                initReminderSwitch = parcel.readInt() != 0,
                initShowOnLockScreenReminderSwitch = parcel.readInt() != 0,
                reminderTime = parcel.readInt(),
                initReminderTime = parcel.readInt(),
                dayMark = parcel.readInt(),
                initDayMark = parcel.readInt(),
                isFirstRequest = parcel.readInt() != 0,
                goNotificationSetting = parcel.readInt() != 0
            )
        }

        /**
         * Required by Parcelable.Creator; the slots start empty and are filled by the caller.
         */
        override fun newArray(size: Int): Array<BpReminderPageState?> {
            return arrayOfNulls(size)
        }
    }
}
