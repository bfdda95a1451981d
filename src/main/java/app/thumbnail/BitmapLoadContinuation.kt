/*
 * Invoking it decodes the image at path through PictureSaver with size arguments 960 and 1278,
 * converts any bitmap with o0_2.c, and passes the result, or null, to storePainter with the state.
 */
package app.thumbnail

import androidx.compose.runtime.MutableState
import app.state2.PictureSaver
import n2.o0_2

internal class BitmapLoadContinuation(
    private val path: String,
    private val state: MutableState<Any?>
) {
    operator fun invoke() {
        val bmp = PictureSaver.decodeSampledBitmap(path, 960, 1278)
        storePainter(state, bmp?.let { o0_2.c(it) })
    }
}
