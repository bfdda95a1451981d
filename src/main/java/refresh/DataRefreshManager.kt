package refresh

import android.content.Context
import app.steps.StepUtils

/** After step records were written by hand (the debug screen), the shared step data is loaded again. */
object DataRefreshManager {
    @JvmStatic
    fun getInstance(): DataRefreshManager = this

    fun refresh(context: Context) {
        StepUtils.refresh(context)
    }
}
