/*
 * Sealed primary-action event with one singleton, Confirmed, which equals any Confirmed instance
 * and has a fixed hash.
 */
package heartrate

import app.attrs.StringDecoder
import base.ActionEvent

sealed class PrimaryAction : ActionEvent {
    object Confirmed : PrimaryAction() {
        override fun equals(other: Any?) = this === other || other is Confirmed
        override fun hashCode() = 1907411589
        override fun toString() = StringDecoder.decode("", "")
    }
}
