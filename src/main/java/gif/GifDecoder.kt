/*
 * Decodes GIF data into an animated drawable through the platform Movie decoder. The Factory
 * creates a decoder only when the GIF check passes. That decoder reads the stream in one blocking
 * call inside runInterruptible, so coroutine cancellation interrupts the thread. The options
 * choose the bitmap config, loop count, start and end callbacks, and frame listener applied to the
 * drawable.
 */
package gif

import android.graphics.Bitmap
import android.graphics.Movie
import b9.ImageRequest
import f9.GifDrawable
import app.image.fetch.ImageSourceResult
import kotlinx.coroutines.runInterruptible
import m9.DecodeOptions
import m9.OptionsHelper
import r9.ConfigHelper
import rp.buffer

class GifDecoder(
    private val source: GifSource,
    private val options: DecodeOptions,
    private val buffered: Boolean,
) : LoggerHolder {

    override suspend fun decode(): RemoteConfig = runInterruptible { decodeGif() }

    private fun decodeGif(): RemoteConfig {
        val source = if (buffered) GifSourceWrapper(source.getSource()).buffer() else source.getSource()
        // use closes the source whether decoding succeeds or throws.
        val movie = source.use { Movie.decodeStream(it.inputStream()) }

        check(movie != null && movie.width() > 0 && movie.height() > 0) { "Failed to decode GIF." }

        val gifDrawable = GifDrawable(
            movie = movie,
            config = when {
                movie.isOpaque && options.allowRgb565() -> Bitmap.Config.RGB_565
                ConfigHelper.isUnsupportedConfig(options.config()) -> Bitmap.Config.ARGB_8888
                else -> options.config()
            },
            premultiplyAlpha = options.premultiplied()
        )
        // If the parameters give no repeat count, the loop count is -1.
        gifDrawable.setLoopCount(OptionsHelper.repeatCount(options.parameters()) ?: -1)

        val onStart = OptionsHelper.animationStartCallback(options.parameters())
        val onEnd = OptionsHelper.animationEndCallback(options.parameters())
        if (onStart != null || onEnd != null) {
            gifDrawable.setCallbacks(ConfigHelper.createCallback(onStart, onEnd))
        }

        gifDrawable.setFrameListener(OptionsHelper.frameListener(options.parameters()))

        return RemoteConfig(drawable = gifDrawable, isSampled = false)
    }

    companion object

    class Factory(private val buffered: Boolean = true) : LoggerHolder.Factory {
        override fun create(
            source: ImageSourceResult,
            options: DecodeOptions,
            request: ImageRequest
        ): LoggerHolder? {
            if (!WeatherIconRes.isGif(MimeTypes, source.getSource().getSource())) return null
            return GifDecoder(source = source.getSource(), options = options, buffered = buffered)
        }

        /**
         * Every Factory is equal to every other, whatever its buffered value, and the hash code
         * matches that.
         */
        override fun equals(other: Any?) = other is Factory
        override fun hashCode() = Factory::class.java.hashCode()
    }
}
