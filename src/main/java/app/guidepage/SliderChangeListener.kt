package app.guidepage

import android.content.Context
import androidx.compose.runtime.MutableState
import app.settings.snapValue
import feedback.vibrate
import ruler.RulerView

internal class SliderChangeListener(
    private val context: Context,
    private val sliderPosition: MutableState<Float>
) : RulerView.ValueChangedListener {
    override fun onValueChanged(value: Float, fromUser: Boolean) {
        // Values are snapped before storage, whether they come from a drag or from code.
        sliderPosition.value = value.snapValue()
        // Haptic tick only for user drags; programmatic updates stay silent.
        if (fromUser) {
            vibrate(context)
        }
    }
}
