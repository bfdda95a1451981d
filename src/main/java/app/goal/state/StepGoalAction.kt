/*
 * Two navigation actions, Continue and Back, sent as ActionEvent values.
 */
package app.goal.state

import base.ActionEvent

sealed class StepGoalAction : ActionEvent {
    data object Continue : StepGoalAction()

    data object Back : StepGoalAction()
}
