/*
 * Copies the widget asset picked by level into the app's files directory, then publishes a
 * thumbnail and the copy's URI into Compose states.
 */
package app.settings

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import repository.PedometerRepository

private suspend inline fun WidgetCacheLoader(level: Int, context: Context, thumbnailState: MutableState<Any?>, videoUriState: MutableState<Uri?>) {
    // Any exception skips the remaining steps, so a thumbnail may already be set without a URI.
    try {
        val label = getLevelLabel(level)
        val dest = PedometerRepository.copyAsset(
            context,
            "widget/$label",
            "${context.filesDir.absolutePath}/widget/$label",
        )
        val standard = isStandardDisplay()
        setThumbnailState(thumbnailState, loadVideoThumbnail(standard, dest.absolutePath))
        // A bare absolute path parses to a URI with no scheme.
        setVideoUriState(videoUriState, Uri.parse(dest.absolutePath))
    } catch (_: Exception) {
        // Ignore caching failure.
    }
}
