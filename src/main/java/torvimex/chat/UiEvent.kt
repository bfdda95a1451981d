/*
 * Events a chat screen can raise, as a sealed hierarchy so handlers can switch over them
 * exhaustively. Events without a payload are singletons whose equals matches by type, with a fixed
 * hashCode and a decoded toString label. The rest are data classes compared by their ChatMessage,
 * text or Intent.
 */
package torvimex.chat

import android.content.Intent
import app.attrs.StringDecoder

sealed class UiEvent {
    object Dismiss: UiEvent() {
        /**
         * Any instance of Dismiss counts as equal, which is consistent with the constant hashCode
         * below.
         */
        override fun equals(other: Any?): Boolean = this === other || other is Dismiss

        override fun hashCode(): Int = -2093882136

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Create: UiEvent() {
        override fun equals(other: Any?): Boolean = this === other || other is Create

        override fun hashCode(): Int = -235251537

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Show: UiEvent() {
        override fun equals(other: Any?): Boolean = this === other || other is Show

        override fun hashCode(): Int = 722998197

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Hide: UiEvent() {
        override fun equals(other: Any?): Boolean = this === other || other is Hide

        override fun hashCode(): Int = 1831877144

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Back: UiEvent() {
        override fun equals(other: Any?): Boolean = this === other || other is Back

        override fun hashCode(): Int = -542358337

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Refresh: UiEvent() {
        override fun equals(other: Any?): Boolean = this === other || other is Refresh

        override fun hashCode(): Int = -1677253422

        override fun toString(): String = StringDecoder.decode("", "")
    }

    /**
     * Message-carrying events are equal when their ChatMessage values are equal, so two retries of
     * the same message compare equal.
     */
    data class Retry(val message: ChatMessage): UiEvent()

    data class ClickCopy(val message: ChatMessage): UiEvent()

    data class ClickLike(val message: ChatMessage): UiEvent()

    data class ClickUnLike(val message: ChatMessage): UiEvent()

    /**
     * Several events hold a single String, but data-class equality also checks the class, so the
     * same text in different event types stays unequal.
     */
    data class ClickSuggestQuestionPanel(val content: String): UiEvent()

    data class ClickRefresh(val message: ChatMessage): UiEvent()

    data class StopShowReplyMessage(val message: ChatMessage): UiEvent()

    data class InputContent(val content: String): UiEvent()

    /**
     * Intent does not override equals, so two of these events are equal only when they hold the
     * same Intent object.
     */
    data class OnNewIntent(val intent: Intent): UiEvent()

    data class SubmitQuestion(val content: String): UiEvent()

    object Loading: UiEvent() {
        override fun equals(other: Any?): Boolean = this === other || other is Loading

        override fun hashCode(): Int = 1020759857

        override fun toString(): String = StringDecoder.decode("", "")
    }

    object Start: UiEvent() {
        override fun equals(other: Any?): Boolean = this === other || other is Start

        override fun hashCode(): Int = -1907730843

        override fun toString(): String = StringDecoder.decode("", "")
    }
}
