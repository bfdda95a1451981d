package app.steps

import achievement3.ReachContent
import android.content.Context
import app.stats.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The debug screen's grant of step progress: [steps] become today's steps the achievements read, the
 * cards read them again and the reach check stores and announces what is reached; then [onDone].
 */
fun grantStepProgress(context: Context, steps: Int, onDone: () -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        StepUtils.counter = steps
        withContext(Dispatchers.Default) { ReachContent.refreshAll(context) }
        Logger.callFunction(context)
        onDone()
    }
}
