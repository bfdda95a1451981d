package heartrate

import app.attrs.StringDecoder
import base.ActionEvent

/**
 * Sealed secondary-action event with one singleton, Dismissed, which equals any Dismissed instance
 * and has a fixed hash.
 */
sealed class SecondaryAction : ActionEvent {
    object Dismissed : SecondaryAction() {
        override fun equals(other: Any?) = this === other || other is Dismissed
        override fun hashCode() = -1428796842
        override fun toString() = StringDecoder.decode("", "")
    }
}
