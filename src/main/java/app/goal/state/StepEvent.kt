package app.goal.state

/** What the stage goal completion page sends: closed, or continued. */
sealed class StepEvent {
    data object Close : StepEvent()
    data object Continue : StepEvent()
}
