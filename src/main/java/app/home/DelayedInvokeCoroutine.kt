package app.home

import android.content.Context
import app.main.ViewEvent
import kotlinx.coroutines.delay
import l1.x1_2
import q.j_2
import w9.b_2
import w9.i_2

/**
 * Waits 200 ms, runs [j_2] on the context, plays the composition once,
 * then reports the event and marks the state active.
 */
internal suspend fun DelayedInvokeCoroutine(
    context: Context,
    videoState: b_2,
    onDone: (ViewEvent) -> Unit,
    progress: i_2,
    activeState: x1_2<Boolean>
) {
    // If the calling coroutine is cancelled during this wait, nothing below runs.
    delay(200L)
    j_2.a(context)
    val state = toChartModel(progress)
    videoState.a(state, iterations = 1)
    onDone(ViewEvent.AnimationFinished)
    // The state is marked active only after the event is reported.
    setPageActive(activeState, true)
}
