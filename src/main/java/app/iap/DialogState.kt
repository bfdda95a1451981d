/*
 * Defines a closed set of six singleton dialog states: Hidden, Loading, Visible, Failed, Empty and
 * Ready. Each object overrides equals to match itself or any instance of its own type. Each also
 * returns a fixed hashCode and builds its toString text through StringDecoder.decode.
 */
package app.iap

import app.attrs.StringDecoder

/**
 * Because the class is sealed, a when expression over these six objects needs no else branch.
 */
sealed  class DialogState {
    object Hidden : DialogState() {
        override fun equals(other: Any?): Boolean = this === other || other is Hidden
        override fun hashCode(): Int = -654807001
        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Loading : DialogState() {
        override fun equals(other: Any?): Boolean = this === other || other is Loading
        override fun hashCode(): Int = 2091314009
        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Visible : DialogState() {
        override fun equals(other: Any?): Boolean = this === other || other is Visible
        override fun hashCode(): Int = -1472963415
        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Failed : DialogState() {
        override fun equals(other: Any?): Boolean = this === other || other is Failed
        override fun hashCode(): Int = -60945489
        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Empty : DialogState() {
        override fun equals(other: Any?): Boolean = this === other || other is Empty
        override fun hashCode(): Int = -2098912965
        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Ready : DialogState() {
        override fun equals(other: Any?): Boolean = this === other || other is Ready
        override fun hashCode(): Int = 2106808040
        override fun toString(): String = StringDecoder.decode("", "")
    }
}
