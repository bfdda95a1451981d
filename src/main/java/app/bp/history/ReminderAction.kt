/*
 * Defines the reminder actions as one sealed type, so a `when` over them can be exhaustive. Cases
 * that carry a value print only that bare value from toString. Cases without a value get their
 * text from StringDecoder instead.
 */
package app.bp.history

import app.attrs.StringDecoder

sealed class ReminderAction {
    /**
     * Printing gives only "true" or "false", with no case name around it.
     */
    data class Toggle(val isTrue: Boolean) : ReminderAction() {
        override fun toString(): String {
    return """$isTrue"""
        }
    }
    data object Dismiss : ReminderAction() {
        override fun toString(): String {
    return StringDecoder.decode("", "")
        }
    }
    data object Cancel : ReminderAction() {
        override fun toString(): String {
    return StringDecoder.decode("", "")
        }
    }
    data object Later : ReminderAction() {
        override fun toString(): String {
    return StringDecoder.decode("", "")
        }
    }
    /**
     * Printing gives only the number, so Hour(5) and DayOffset(5) both print "5". Equality still
     * tells them apart because they are different data classes.
     */
    data class Hour(val hour: Int) : ReminderAction() {
        override fun toString(): String {
    return """$hour"""
        }
    }
    data class DayOffset(val dayOffset: Int) : ReminderAction() {
        override fun toString(): String {
    return """$dayOffset"""
        }
    }
    data object Skip : ReminderAction() {
        override fun toString(): String {
        return StringDecoder.decode("", "")
        }
    }
}
