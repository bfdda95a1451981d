package app.devtools

import achievement3.ReachContent
import android.content.Context
import app.stats.Logger
import app.steps.StepUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The debug screen's grants of an achievement value: [grant] sets the correction the achievements add
 * to one of their values (StepUtils' corrections, "0 unless a debug screen sets them": kind 0 the
 * streak days, 1 the distance) and has the achievements check what is reached now.
 */
object AchievementGrant {
    fun grant(context: Context, scope: CoroutineScope, kind: Int, value: Int, onDone: () -> Unit) {
        scope.launch {
            if (kind == 0) {
                StepUtils.comboOffset = value
            } else {
                StepUtils.distanceOffset = value.toDouble()
            }
            // The cards read the values again, then the reach check stores and announces what is reached
            withContext(Dispatchers.Default) { ReachContent.refreshAll(context) }
            Logger.callFunction(context)
            onDone()
        }
    }
}
