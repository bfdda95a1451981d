package achievement

import android.view.View
import kotlinx.coroutines.delay
import stepcounter.steptracker.pedometer.calorie.databinding.WidgetPlayerLayoutBinding

internal suspend fun hideAfterDelay(binding: WidgetPlayerLayoutBinding) {
    // Keeps the image visible for 100 ms before removing it from layout.
    delay(100L)
    binding.image.visibility = View.GONE
}
