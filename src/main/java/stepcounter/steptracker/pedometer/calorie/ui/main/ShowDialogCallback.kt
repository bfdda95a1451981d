/*
 * LifecycleLaunchCoroutine runs this through withResumed; it shows the activity's tip dialog with
 * the tipText resource.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main

import app.attrs.ResourceIds
import dialogs.showTipDialog

class ShowDialogCallback(private val activity: MainNewActivity) : () -> Unit {
    override fun invoke() {
        activity.showTipDialog(ResourceIds.tipText)
    }
}
