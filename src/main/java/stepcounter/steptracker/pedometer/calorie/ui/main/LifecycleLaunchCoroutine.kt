package stepcounter.steptracker.pedometer.calorie.ui.main

import androidx.lifecycle.withResumed
import kotlinx.coroutines.delay

class LifecycleLaunchCoroutine(private val activity: MainNewActivity) {
    suspend fun invokeSuspend() {
        delay(500L)
        activity.awaitSignIn()
        // Runs the dialog at once if already resumed, otherwise waits for RESUMED
        activity.lifecycle.withResumed(ShowDialogCallback(activity))
    }
}
