package heartrate

/**
 * HeartRate提醒事件 HeartRateReminderEvent
 * 说明：HeartRate提醒事件。
 */
sealed class HeartRateReminderEvent {
    /**
     * 提醒弹窗事件 FirstReminderAction
     * 说明：不带参数的提醒弹窗事件。
     */
    data object FirstReminderAction : HeartRateReminderEvent()
    /**
     * 前往通知设置 GoNotificationSetting
     * 说明：前往通知设置。
     * @param clickGoSettings 是否点击Go设置。
     */
    data class GoNotificationSetting(val clickGoSettings: Boolean) : HeartRateReminderEvent()
    /**
     * 提醒弹窗事件 SecondReminderAction
     * 说明：不带参数的提醒弹窗事件。
     */
    data object SecondReminderAction : HeartRateReminderEvent()
    /**
     * 提醒弹窗事件 ThirdReminderAction
     * 说明：不带参数的提醒弹窗事件。
     */
    data object ThirdReminderAction : HeartRateReminderEvent()
    /**
     * 保存提醒时间 SaveReminderTime
     * 说明：保存提醒时间。
     * @param reminderTime 提醒时间。
     */
    data class SaveReminderTime(val reminderTime: Int) : HeartRateReminderEvent()
    /**
     * 选择DayChanged SelectedDayChanged
     * 说明：选择DayChanged。
     * @param position position。
     */
    data class SelectedDayChanged(val position: Int) : HeartRateReminderEvent()
    /**
     * 提醒弹窗事件 FourthReminderAction
     * 说明：不带参数的提醒弹窗事件。
     */
    data object FourthReminderAction : HeartRateReminderEvent()
}
