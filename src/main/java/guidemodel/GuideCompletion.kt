package guidemodel

import android.app.Activity
import stepcounter.steptracker.pedometer.calorie.ui.guide.GuideNewActivity

/** The end of a guide without the paywall: the main screen opens and the guide closes. */
object GuideCompletion {
    fun complete(activity: Activity, fromRight: Boolean) {
        GuideNewActivity.startMain(activity, fromRight)
        activity.finish()
    }
}
