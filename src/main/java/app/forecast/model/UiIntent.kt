/*
 * Declares three payload-free user intents, Retry, Dismiss and Back, as singletons of a sealed
 * type that implements ActionEvent.
 */
package app.forecast.model

import base.ActionEvent
import app.attrs.StringDecoder

// 用户意图
sealed class UiIntent : ActionEvent {
    /**
     * Like its siblings, Retry matches equals by type, so any Retry instance equals the singleton,
     * and its hashCode is a fixed constant.
     */
    object Retry : UiIntent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Retry
        }

        override fun hashCode() = 1672957789

        override fun toString() = StringDecoder.decode("", "")
    }
    object Dismiss : UiIntent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Dismiss
        }

        override fun hashCode() = 102914379

        override fun toString() = StringDecoder.decode("", "")
    }

    object Back : UiIntent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Back
        }

        override fun hashCode() = -640130598

        override fun toString() = StringDecoder.decode("", "")
    }
}
