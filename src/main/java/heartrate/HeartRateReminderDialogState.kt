package heartrate

import android.os.Parcel
import android.os.Parcelable
import base.ParcelableModel

/**
 * HeartRate提醒对话框状态 HeartRateReminderDialogState
 * 说明：HeartRate提醒对话框状态。
 */
data class HeartRateReminderDialogState(
    val showOnLockScreenSwitch: Boolean = false,
    val reminderTime: Int = 2000,
    val dayMark: Int = 127,
    val isFirstRequest: Boolean = true,
    val goNotificationSetting: Boolean = false
) : ParcelableModel {
    /**
     * 描述内容 describeContents
     * 说明：描述内容。
     * @return Parcelable 内容标记。
     */
    override fun describeContents(): Int = 0

    /**
     * 写入Parcel writeToParcel
     * 说明：写入Parcel。
     * @param dest 输出 Parcel。
     * @param flags Parcelable 写出标记。
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (showOnLockScreenSwitch) 1 else 0)
        dest.writeInt(reminderTime)
        dest.writeInt(dayMark)
        dest.writeInt(if (isFirstRequest) 1 else 0)
        dest.writeInt(if (goNotificationSetting) 1 else 0)
    }
    /**
     * 创建对象 ReminderDialogStateCreator
     * 说明：创建HeartRate提醒对话框状态的 Parcelable 创建器。
     */
    class ReminderDialogStateCreator : Parcelable.Creator<HeartRateReminderDialogState> {
        /**
         * 从Parcel创建对象 createFromParcel
         * 说明：从Parcel创建对象。
         * @param parcel Parcelable 输入流。
         * @return 恢复出的 HeartRateReminderDialogState 对象。
         */
        override fun createFromParcel(parcel: Parcel): HeartRateReminderDialogState =
            HeartRateReminderDialogState(
                showOnLockScreenSwitch = parcel.readInt() != 0,
                reminderTime = parcel.readInt(),
                dayMark = parcel.readInt(),
                isFirstRequest = parcel.readInt() != 0,
                goNotificationSetting = parcel.readInt() != 0
            )
        /**
         * 创建新的Array newArray
         * 说明：创建新的Array。
         * @param size 数组长度。
         * @return 指定大小的 HeartRateReminderDialogState 数组。
         */
        override fun newArray(size: Int): Array<HeartRateReminderDialogState?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * CREATOR CREATOR
         * 说明：Parcelable 创建器，用于恢复心率提醒弹窗状态。
         */
        @JvmField
        val CREATOR: Parcelable.Creator<HeartRateReminderDialogState> = ReminderDialogStateCreator()
    }
}
