/*
 * Lists three load states, Idle, Loading and Loaded, as singleton objects.
 */
package app.goal.state

sealed class UiState {
    data object Idle : UiState()
    data object Loading : UiState()
    data object Loaded : UiState()
}
