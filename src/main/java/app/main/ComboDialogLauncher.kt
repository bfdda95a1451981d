/*
 * Starts the combo power dialog activity, using an intent that IntentBuilder builds for that
 * activity class.
 */
package app.main

import app.util2.IntentBuilder
import stepcounter.steptracker.pedometer.calorie.ui.combo.dialog.ComboPowerDialogActivity

internal class ComboDialogLauncher(
    private val activity: BroadcastRegistrar
) {
    suspend operator fun invoke() {
        // The registrar's activity is the context both for building the intent and for starting
        // it.
        val context = activity.activity
        context.startActivity(
            IntentBuilder.createIntent(
                context,
                ComboPowerDialogActivity::class.java
            )
        )
    }
}
