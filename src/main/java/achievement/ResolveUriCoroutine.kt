/*
 * Resolves an item's video resource to a URI string, then stores a preview frame and the parsed
 * URI into the given state holders, and sets the prepared flag at the end.
 */
package achievement

import android.content.Context
import android.net.Uri
import android.graphics.Bitmap
import l1.x1_2
import achievement2.AchievementReachGoalPowerData
import reachgoal.decryptAchievementResource

/**
 * 解析视频资源URI
 *
 * 得到非空URI时更新预览帧和URI状态；异常被忽略，结束时总把准备状态设为true。
 *
 * @param context 上下文
 * @param item 包含视频资源信息的数据对象
 * @param frameState 存放预览帧的状态
 * @param videoUriState 存放视频URI的状态
 * @param preparedState 准备状态
 */
suspend fun resolveUri(
    context: Context,
    item: AchievementReachGoalPowerData,
    frameState: x1_2<Bitmap?>,
    videoUriState: x1_2<Uri?>,
    preparedState: x1_2<Boolean>,
) {
    // Exceptions from the lookup, frame extraction or parsing are swallowed, so the prepared flag
    // still becomes true while the frame and URI may be left unchanged.
    try {
        // 获取视频资源URI
        val uriString = decryptAchievementResource(
            context,
            item.videoName,
            item.hasLocalVideo
        )
        // 仅在URI非空时更新状态
        if (uriString.length > 0) {
            val notLandscape = isNotLandscapeOf()
            // The frame is stored before the URI, so for a moment the new frame can sit beside the
            // old URI.
            val frame = extractVideoFrameOf(notLandscape, uriString)
            frameState.setFrameOf(frame)
            // 将字符串URI转换为Uri对象并保存
            val uri = Uri.parse(uriString)
            videoUriState.setVideoUriOf(uri)
        }
    } catch (e: Exception) {
        // 忽略异常
    } finally {
        // 无论是否成功，都将准备状态设为true
        preparedState.setPreparedOf(true)
    }
}
