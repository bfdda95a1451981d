package achievement

import android.view.View
import kotlinx.coroutines.delay
import stepcounter.steptracker.pedometer.calorie.databinding.WidgetPlayerLayoutBinding

/**
 * 延迟100毫秒后隐藏绑定对象中的图像视图
 *
 * @param binding 包含图像视图的绑定对象
 */
suspend fun hideAfterDelay(binding: WidgetPlayerLayoutBinding) {
    // Keeps the image visible for 100 ms before removing it from layout.
    // Cancelling the coroutine during this delay skips the hide and leaves the image visible.
    delay(100L)  // 延迟100毫秒
    binding.image.visibility = View.GONE  // 隐藏图像视图
}
