/*
 * Sealed event hierarchy with one singleton, NoOpEvent, which equals any NoOpEvent instance and
 * returns a fixed constant as its hash code.
 */
package app.main

import app.attrs.StringDecoder
import base.ActionEvent

sealed class ViewEvent2 : ActionEvent {
    object NoOpEvent : ViewEvent2() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is NoOpEvent
        }

        override fun hashCode(): Int = 1742249906

        override fun toString(): String = StringDecoder.decode("", "")
    }
}
