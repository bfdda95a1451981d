/*
 * Sealed screen states: three singletons, Idle, Pending and Completed, each equal only to its own
 * type and each with a fixed hash. SeeDetail is a data class carrying the HeartRateInfo to show,
 * so two SeeDetail values are equal when their data is equal.
 */
package heartrate

import app.attrs.StringDecoder
import app.data.HeartRateInfo

sealed class ScreenState {
    object Idle : ScreenState() {
        override fun equals(other: Any?) = this === other || other is Idle
        override fun hashCode() = -282196636
        override fun toString() = StringDecoder.decode("", "")
    }

    object Pending : ScreenState() {
        override fun equals(other: Any?) = this === other || other is Pending
        override fun hashCode() = 473505341
        override fun toString() = StringDecoder.decode("", "")
    }

    object Completed : ScreenState() {
        override fun equals(other: Any?) = this === other || other is Completed
        override fun hashCode() = -383354943
        override fun toString() = StringDecoder.decode("", "")
    }

    data class SeeDetail(val data: HeartRateInfo) : ScreenState()
}
