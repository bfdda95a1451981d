/*
 * When invoked as a no-argument callback, sends ResumeCheckBpHrAddDataToast(true) to the main view
 * model.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main

import app.main.ViewEvent

class ReloadCallback(private val activity: MainNewActivity) : () -> Unit {
    override fun invoke() {
        activity.getViewModel().sendEvent(ViewEvent.ResumeCheckBpHrAddDataToast(true))
    }
}
