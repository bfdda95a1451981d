/*
 * Refresh progress sent as an ActionEvent: a loading singleton while running, then a finish value
 * whose equality compares only the success flag.
 */
package torvimex.chat

import app.attrs.StringDecoder
import base.ActionEvent

sealed class RefreshState: ActionEvent {
    object RefreshLoading: RefreshState() {
        override fun equals(other: Any?): Boolean = this === other || other is RefreshLoading

        override fun hashCode(): Int = 1773686068

        override fun toString(): String = StringDecoder.decode("", "")
    }

    data class RefreshFinish(val success: Boolean): RefreshState()
}
