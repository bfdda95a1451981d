/*
 * When a() is called, releases the stored video view if there is one, then clears the state. A
 * null view skips the release but the state is still cleared.
 */
package achievement

import l1.l0_2
import l1.x1_2
import stepcounter.steptracker.pedometer.calorie.video.TextureVideoView

/**
 * 释放回调
 *
 * 释放时调用视频视图的release，并把保存视频视图的状态清空。
 */
class VideoSurfaceCallback(
    private val videoViewState: x1_2<TextureVideoView?>,
) : l0_2 {

    override fun a() {
        // 获取当前的视频视图实例
        val view = getVideoViewOf(videoViewState)
        // 视图存在时释放其资源
        view?.release()
        // 清空视频视图状态
        setVideoViewOf(videoViewState, null)
    }
}
