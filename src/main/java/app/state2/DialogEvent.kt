/*
 * Lists the dialog events as a sealed set, so a when over DialogEvent can be exhaustive. Only the
 * frozen tool case carries data: a month index and a freeze day count.
 */
package app.state2

sealed class DialogEvent {
    data object OpenDialog : DialogEvent()
    data object DismissDialog : DialogEvent()

    data object CloseDialog : DialogEvent()
    data object ConfirmDialog : DialogEvent()
    data object CancelDialog : DialogEvent()
    data object RetryDialog : DialogEvent()
    data object ShareDialog : DialogEvent()
    data object ResetDialog : DialogEvent()
    data class ShowFrozenToolDescribeDialog(val monthIndex: Int, val freezeDays: Int) : DialogEvent()
}
