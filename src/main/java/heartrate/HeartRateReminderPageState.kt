/*
 * Holds the parcelable state of the heart-rate reminder page, pairing each editable control value
 * with its value from before applying so the two can be compared.
 */
package heartrate

import kotlinx.parcelize.Parcelize
import base.ParcelableModel

@Parcelize
data class HeartRateReminderPageState(
    val reminderSwitch: Boolean = false,              // 当前控件的值
    val showOnLockScreenSwitch: Boolean = false,        // 当前控件的值
    val initReminderSwitch: Boolean = reminderSwitch,         // 应用前的原始值
    val initShowOnLockScreenReminderSwitch: Boolean = showOnLockScreenSwitch,
    val reminderTime: Int = 2000,       // 当前控件的值
    val initReminderTime: Int = reminderTime, // 应用前的原始值
    val dayMark: Int = 127,                // 当前控件的值：01111111
    val initDayMark: Int = dayMark,            // 应用前的原始值：01111111
    val isFirstRequest: Boolean = true,
    val goNotificationSetting: Boolean = false

) : ParcelableModel
