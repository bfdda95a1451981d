/*
 * Waits 100 milliseconds, then removes the binding's image from layout.
 */
package app.settings

import android.view.View
import app.ui.binding.VideoViewBinding
import kotlinx.coroutines.delay

private suspend fun HideViewAfterDelay(binding: VideoViewBinding) {
    delay(100)
    binding.image.visibility = View.GONE
}
