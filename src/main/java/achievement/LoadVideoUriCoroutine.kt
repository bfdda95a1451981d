/*
 * Resolves an achievement's video path and, when one is found, puts a preview frame and the parsed
 * Uri into the given states. The flag state is set to true once loading ends, whether or not a
 * video was found.
 */
package achievement

import achievement2.AchievementLevelPowerData
import achievement2.NotificationHelper
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import l1.x1_2

internal suspend fun loadVideoUri(
    data: AchievementLevelPowerData,
    context: Context,
    frame: x1_2<Bitmap?>,
    uri: x1_2<Uri?>,
    flag: x1_2<Boolean>
) {
    try {
        val videoPath = NotificationHelper.decryptAchievementResource(
            context, data.videoName, data.hasLocalVideo
        )
        if (videoPath.isNotEmpty()) {
            val isLand = isNotLandscape()
            val videoFrame = loadVideoFrame(isLand, videoPath)
            setFrameBitmapPublic(frame, videoFrame)
            setVideoUriPublic(uri, Uri.parse(videoPath))
        }
    } catch (ignored: Exception) {
    } finally {
        // Runs after success, after an empty path, and after a caught exception.
        setFlagPublic(flag, true)
    }
}
