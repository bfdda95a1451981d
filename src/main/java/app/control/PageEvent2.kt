/*
 * Page navigation events: a page change carrying an int, plus back and next presses whose toString
 * returns a decoded string.
 */
package app.control

import app.attrs.StringDecoder

sealed class PageEvent2 {
    data class PageChanged(val value: Int) : PageEvent2()
    data object BackPressed : PageEvent2() {
        override fun toString(): String = StringDecoder.decode("", "")
    }
    data object NextPressed : PageEvent2() {
        override fun toString(): String = StringDecoder.decode("", "")
    }
}
