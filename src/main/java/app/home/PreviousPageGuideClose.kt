/*
 * Closes the guide, then launches a 400ms pager move to one before u(), clamped to the range 0 to
 * maxPage - 1.
 */
package app.home

import android.content.Context
import androidx.compose.animation.core.tween
import app.events.ActionLogger
import app.main.MainHomeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import l1.x1_2
import z0.c0_2

internal class PreviousPageGuideClose(
    private val state: MainHomeState,
    private val context: Context,
    private val scope: CoroutineScope,
    private val pinRows: x1_2,
    private val pagerState: c0_2,
    private val maxPage: Int,
) : Function0<Unit> {

    override fun invoke() = onClosePrevious()

    fun onClosePrevious() {
        // A null value counts as false, so the event is logged only when the flag is exactly true.
        if (state.showHomeSwitchDateTips == true) {
            ActionLogger.logEvent(context, "home_guide_close")
        }
        // Runs before the launch, so the flag is set even if the move throws.
        setGuideClosed(pinRows, true)
        scope.launch {
            try {
                // E.g. with u() = 0, -1 passes the upper clamp and is raised to 0 below; with u()
                // = 9 and maxPage = 5, 8 becomes 4.
                val next = (pagerState.u() - 1).let { if (it < maxPage) it else (maxPage - 1) }
                val target = if (next < 0) 0 else next
                pagerState.m(target, 0f, tween(durationMillis = 400))
            } catch (_: Exception) {
            }
        }
    }
}
