/*
 * Wraps onEvent in a no-argument callback that sends StreakAction.Dismiss each time it is invoked.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import app.state2.StreakAction

private class DismissClickLambda(
    private val onEvent: (StreakAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(StreakAction.Dismiss)
    }
}
