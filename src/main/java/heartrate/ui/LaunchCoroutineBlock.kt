/*
 * Serves as a suspending coroutine body that asks AdviceRepository for advice matching info's
 * levelIndex, then passes the result to setInsightsState on the shared state.
 */
package heartrate.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.bean.BpmIntervalInfo
import app.bp.history.AdviceRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the advice for the level of [info] into [state].
 */
class LaunchCoroutineBlock(
    private val context: Context,
    private val info: BpmIntervalInfo,
    private val state: MutableState<AdviceBean?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        state.setInsightsState(AdviceRepository.getHrAdvice(context, info.levelIndex))
    }

}
