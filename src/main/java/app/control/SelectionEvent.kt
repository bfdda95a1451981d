/*
 * Closed set of selection-screen actions, where only SelectedChanged carries data: the eventName
 * of the chosen entry.
 */
package app.control

sealed class SelectionEvent{
    data object ClearEvent: SelectionEvent()
    data object ToggleEvent: SelectionEvent()
    data object SkipEvent: SelectionEvent()
    data class SelectedChanged(val eventName:String): SelectionEvent()
    data object RefreshEvent: SelectionEvent()


}
