/*
 * Lambda that reads the Lottie animation's current progress each time it is called.
 */
package app.guidepage

import com.airbnb.lottie.compose.LottieAnimatable

internal class FloatValueSupplier(
    private val video: LottieAnimatable
) : Function0<Float> {
    override fun invoke(): Float = video.progress
}
