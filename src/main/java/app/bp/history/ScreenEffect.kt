/*
 * Declares the one-off effects the reminder view model can emit, currently only Close.
 */
package app.bp.history

import app.attrs.StringDecoder
import base.ActionEvent

sealed class ScreenEffect : ActionEvent {
    /**
     * Equality by type makes any Close instance match this one.
     */
    object Close : ScreenEffect() {
        override fun equals(other: Any?): Boolean = this === other || other is Close
        override fun hashCode(): Int = -210130692
        override fun toString(): String = StringDecoder.decode("", "")
    }
}
