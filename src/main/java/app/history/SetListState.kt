package app.history

import androidx.compose.runtime.MutableState

/** Shows [items] (the advice for a reading) in [state]. */
internal fun setListState(state: MutableState<List<Any>?>, items: List<Any>) {
    state.value = items
}
