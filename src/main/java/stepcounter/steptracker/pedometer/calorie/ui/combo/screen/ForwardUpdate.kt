/*
 * Callable that passes the held x1_2 state and each DatePosition it receives to resetState.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import l1.x1_2

class ForwardUpdate(private val state: x1_2<DatePosition?>) : (DatePosition) -> Unit {
    override fun invoke(position: DatePosition) {
        resetState(state, position)
    }
}
