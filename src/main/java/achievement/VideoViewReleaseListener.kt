package achievement

import l1.l0_2
import l1.x1_2
import stepcounter.steptracker.pedometer.calorie.video.TextureVideoView

// Releases the held video view and clears the state when disposed
class VideoViewReleaseListener(
    private val textureViewState: x1_2<TextureVideoView?>
) : l0_2 {

    override fun a() {
        getTextureViewPublic(textureViewState)?.H()
        // Clearing the state after release makes a repeated disposal skip the release instead of
        // releasing the same view twice.
        setTextureViewPublic(textureViewState, null)
    }
}
