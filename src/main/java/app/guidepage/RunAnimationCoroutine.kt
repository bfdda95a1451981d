/*
 * Plays the Lottie composition held by the result once at 1.1x speed, and suspends until playback
 * ends.
 */
package app.guidepage

import com.airbnb.lottie.compose.LottieAnimatable
import com.airbnb.lottie.compose.LottieCompositionResult

internal suspend fun runAnimation(
    video: LottieAnimatable,
    progress: LottieCompositionResult
) {
    video.animate(progress.value, iteration = 1, speed = 1.1f)
}
