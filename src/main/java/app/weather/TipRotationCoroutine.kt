/*
 * Reads the stored index, writes the chosen tip's text and icon into the given states and advances
 * the stored index for the next call.
 */
package app.weather

import android.content.Context
import app.attrs.DrawableIds
import app.settings2.SplashStore
import app.state.PinRowsState
import app.steps.ResourceTable
import kotlinx.coroutines.flow.first

/** Shows the stored tip out of five, picks its icon and saves the index of the next one. */
private suspend fun TipRotationCoroutine(
    ctx: Context,
    tips: List<Int>,
    stepGoal: PinRowsState,
    heartRatePullText: PinRowsState,
    stepGoalIcon: PinRowsState,
    stepGoalCount: PinRowsState
) {
    // % 5 keeps a stored 7 inside range as 2; tips needs at least five entries.
    val idx = SplashStore.getInstance().lastTorviMexPullActiveTextIndex2.first() % 5
    stepGoal.value = idx
    heartRatePullText.value = ctx.getString(tips[idx])
    // Saves (idx + 1) % 5, so 4 wraps to 0.
    SplashStore.getInstance().lastTorviMexPullActiveTextIndex2.emit((idx + 1) % 5)
    when (stepGoal.value) {
        0 -> stepGoalIcon.component2().invoke(DrawableIds.tipIconDefault)
        1 -> stepGoalIcon.component2().invoke(DrawableIds.tipIconSecond)
        2 -> stepGoalIcon.component2().invoke(DrawableIds.tipIconThird)
        3 -> stepGoalIcon.component2().invoke(DrawableIds.tipIconFourth)
        4 -> stepGoalIcon.component2().invoke(DrawableIds.tipIconFifth)
        else -> stepGoalIcon.component2().invoke(DrawableIds.tipIconDefault)
    }
    // Only tip 0 sets the count; other tips leave stepGoalCount unchanged.
    if (stepGoal.value == 0) stepGoalCount.component2().invoke(ResourceTable.senaryValue)
}
