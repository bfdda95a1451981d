/*
 * Lists the actions a share screen can send: share to more targets or to a named platform with an
 * optional picture, defer with Later, close with Dismiss, or add a file by its path.
 */
package achievement2

import android.graphics.Picture
import app.attrs.StringDecoder

sealed class ShareEvent {
    data class ShareMore(val picture: Picture?) : ShareEvent()
    data class ShareFacebook(val picture: Picture?) : ShareEvent()
    data class ShareTwitter(val picture: Picture?) : ShareEvent()
    data class ShareInstagram(val picture: Picture?) : ShareEvent()
    object Later : ShareEvent() {
        /**
         * These singletons define equals, hashCode and toString by hand, and any Later instance
         * counts as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Later
        }

        override fun hashCode(): Int = 80868431

        override fun toString(): String = StringDecoder.decode("", "")
    }
    object Dismiss : ShareEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Dismiss
        }

        override fun hashCode(): Int = 377806627

        override fun toString(): String = StringDecoder.decode("", "")
    }
    data class FileAdd(val path: String) : ShareEvent()
}
