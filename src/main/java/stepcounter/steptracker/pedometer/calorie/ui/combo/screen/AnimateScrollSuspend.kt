package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import kotlinx.coroutines.delay
import o0.v0_2
import q0.b0_2

// Scrolls by the amount the position overflows the visible area, then reports the shifted position
suspend fun animateScrollSuspend(position: DatePosition, containerHeight: Int, inset: Float, scrollState: v0_2, onScrolled: (DatePosition) -> Unit) {
    val scrollBy = (position.top + position.height - (containerHeight - inset)).toInt()
    if (scrollBy <= 0) {
        onScrolled(position)
        return
    }
    b0_2.c(scrollState, scrollBy)
    delay(100)
    onScrolled(position.copy(top = position.top - scrollBy, height = position.height))
}
