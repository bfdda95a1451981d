/*
 * Defines the image-screen events, one value per user action, some carrying a page index, file
 * path or optional Picture.
 */
package app.state2

import android.graphics.Picture
import app.attrs.StringDecoder

sealed class ImageEvent {
    /**
     * Idle compares equal to any Idle instance and returns a fixed hash, so equal values also hash
     * alike when used as map keys or compared.
     */
    object Idle : ImageEvent() {
        override fun equals(other: Any?) = other is Idle
        override fun hashCode() = -941373073
        override fun toString() = StringDecoder.decode("", "")
    }

    data class ChangeImage(
        val index: Int
    ) : ImageEvent()

    data class ChangeImagePage(
        val index: Int
    ) : ImageEvent()

    data class FileAdd(
        val path: String
    ) : ImageEvent()

    data class ShareInstagram(
        val picture: Picture?
    ) : ImageEvent()

    data class ShareMore(
        val picture: Picture?
    ) : ImageEvent()

    data class ShareTwitter(
        val picture: Picture?
    ) : ImageEvent()

    data class ShareFacebook(
        val picture: Picture?
    ) : ImageEvent()
}
