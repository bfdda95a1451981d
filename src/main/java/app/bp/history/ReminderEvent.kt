/*
 * Lists the events a reminder screen can raise as a sealed class, so a when over them can be
 * exhaustive. Most are singletons; the three data classes carry one value each: a day position, a
 * reminder time or a settings-click flag. Add, Cancel, Done, Save, Dismiss and Help compare by
 * type, return a fixed hash code and take their text from StringDecoder, while ExitWithChanges,
 * FirstSwitch, SecondSwitch and TimeClick keep default identity equality and toString.
 */
package app.bp.history

import app.attrs.StringDecoder

sealed class ReminderEvent {
    object Add : ReminderEvent() {
        /**
         * The type check matches any Add instance, not only this reference.
         */
        override fun equals(other: Any?): Boolean = this === other || other is Add
        override fun hashCode(): Int = 1509294906
        override fun toString(): String = StringDecoder.decode("", "")
    }
    object Cancel : ReminderEvent() {
        override fun equals(other: Any?): Boolean = this === other || other is Cancel
        override fun hashCode(): Int = -781684991
        override fun toString(): String = StringDecoder.decode("", "")
    }
    object Done : ReminderEvent() {
        override fun equals(other: Any?): Boolean = this === other || other is Done
        override fun hashCode(): Int = 398775216
        override fun toString(): String = StringDecoder.decode("", "")
    }
    object Save : ReminderEvent() {
        override fun equals(other: Any?): Boolean = this === other || other is Save
        override fun hashCode(): Int = 35732647
        override fun toString(): String = StringDecoder.decode("", "")
    }
    object Dismiss : ReminderEvent() {
        override fun equals(other: Any?): Boolean = this === other || other is Dismiss
        override fun hashCode(): Int = 969450152
        override fun toString(): String = StringDecoder.decode("", "")
    }
    /**
     * Being a data class, two events with the same position compare equal.
     */
    data class SelectedDayChanged(val position: Int) : ReminderEvent()
    data class SaveReminderTime(val reminderTime: Int) : ReminderEvent()
    data class GoNotificationSetting(val clickGoSettings: Boolean) : ReminderEvent()
    object Help : ReminderEvent() {
        override fun equals(other: Any?): Boolean = this === other || other is Help
        override fun hashCode(): Int = -741982146
        override fun toString(): String = StringDecoder.decode("", "")
    }
    /**
     * Without overrides, equality here is reference identity, which holds for the single object
     * instance.
     */
    object ExitWithChanges : ReminderEvent()
    object FirstSwitch : ReminderEvent()
    object SecondSwitch : ReminderEvent()
    object TimeClick : ReminderEvent()
}
