/*
 * Sends the current slider value to onEvent as a SaveHeight event.
 */
package app.guidepage

import androidx.compose.runtime.MutableState
import app.guide2.GuideEvent
import app.health.UnitConverter

internal class ValueReporter(
    private val onEvent: (GuideEvent) -> Unit,
    private val unit: Int,
    private val sliderPosition: MutableState<Float>
) : Function0<Unit> {
    override fun invoke() {
        onEvent(
            GuideEvent.SaveHeight(
                if (unit == 0) sliderPosition.value
                else UnitConverter.inchesToCmFloat(sliderPosition.value).toFloat()
            )
        )
    }
}
