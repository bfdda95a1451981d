/*
 * Opens the step goal page through SmartStepGoalManager, passing the activity's host activity and
 * a decoded string.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main

import app.attrs.StringDecoder
import app.goal.state.SmartStepGoalManager

class RequestPermissionCoroutine(private val activity: MainNewActivity) {
    suspend fun invokeSuspend() {
        SmartStepGoalManager.navigateToGoalPage(
            activity.hostActivity(),
            StringDecoder.decode("", "")
        )
    }
}
