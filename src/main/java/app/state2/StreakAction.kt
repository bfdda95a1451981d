/*
 * Lists the six actions that can be taken on a streak as singleton objects. Each object overrides
 * equals, hashCode and toString itself rather than relying on data-object support, so comparisons
 * and logging stay stable for each action.
 */
package app.state2

import app.attrs.StringDecoder

sealed class StreakAction {
    /**
     * equals matches any Dismiss instance and hashCode returns a fixed constant, keeping equal
     * values hashed alike.
     */
    object Dismiss : StreakAction() {
        override fun equals(other: Any?) = other is Dismiss
        override fun hashCode() = -1841542379
        override fun toString() = StringDecoder.decode("", "")
    }

    object Continue : StreakAction() {
        override fun equals(other: Any?) = other is Continue
        override fun hashCode() = -563908490
        override fun toString() = StringDecoder.decode("", "")
    }

    object Cancel : StreakAction() {
        override fun equals(other: Any?) = other is Cancel
        override fun hashCode() = 1029908900
        override fun toString() = StringDecoder.decode("", "")
    }

    object Retry : StreakAction() {
        override fun equals(other: Any?) = other is Retry
        override fun hashCode() = -141424471
        override fun toString() = StringDecoder.decode("", "")
    }

    object Skip : StreakAction() {
        override fun equals(other: Any?) = other is Skip
        override fun hashCode() = 1716705677
        override fun toString() = StringDecoder.decode("", "")
    }

    /**
     * Reset follows the same pattern as the others: a type check for equality and its own constant
     * hash.
     */
    object Reset : StreakAction() {
        override fun equals(other: Any?) = other is Reset
        override fun hashCode() = -1237332111
        override fun toString() = StringDecoder.decode("", "")
    }
}
