/*
 * Ends a Compose effect by stopping the TextureVideoView held in the shared state, then clearing
 * that state.
 */
package app.settings

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import stepcounter.steptracker.pedometer.calorie.video.TextureVideoView

class VideoStopCallback(
    private val first: Int,
    private val second: Int,
    private val state: MutableState<TextureVideoView?>,
) : DisposableEffectResult {
    override fun dispose() {
        state.value?.stopPlayback()
        // Clearing the state means later readers see null instead of the stopped view.
        state.value = null
    }
}
