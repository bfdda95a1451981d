/*
 * Opens `FinalSmartGoalCompletionActivity` from the registrar's activity, using an intent from
 * `IntentBuilder`.
 */
package app.main

import stepcounter.steptracker.pedometer.calorie.ui.smartstep.FinalSmartGoalCompletionActivity
import app.util2.IntentBuilder

internal class OpenFinalGoalSuspend(
    private val registrar: BroadcastRegistrar
) {
    /**
     * The registrar's activity serves as the launch context, so it must still be attached when
     * this runs.
     */
    suspend operator fun invoke() {
        val context = registrar.activity
        context.startActivity(
            IntentBuilder.createIntent(
                context,
                FinalSmartGoalCompletionActivity::class.java
            )
        )
    }
}
