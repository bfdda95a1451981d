/*
 * Shows a Compose feedback dialog and reads the detail extra from the launching intent. Closing
 * the dialog and pressing back both show the ai_feedback_tips toast and log an event through
 * UserCounter before the screen leaves. The enter animation is set before super.onCreate, and the
 * exit animation is set after finish.
 */
package stepcounter.steptracker.pedometer.calorie.ui.ai.dialog

import android.os.Bundle
import androidx.activity.compose.setContent
import app.attrs.GoalContent
import app.attrs.R
import app.attrs.StringDecoder
import app.editstep.EditStepScreen
import app.ui.base.BaseActivity
import app.remoteconfig.RemoteConfig
import app.events.EventTracker
import app.events.UserCounter
import app.core3.AppContext
import app.toast.ToastHelper

/**
 * 用户反馈弹窗
 *
 */
class TorviMexUnlikeFeedbackDialogActivity : BaseActivity(), EventTracker {

    private var type: String = ""
    /**
     * Appended to every logged event. It is empty when the extra is missing.
     */
    private var detail: String = ""

    override fun usesDefaultStatusBar(): Boolean = !RemoteConfig.isDialogBottomNavigationOn

    override fun skipFocusHandling(): Boolean = true

    override fun supportsInterstitial(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so this launch uses the custom enter animation.
        overridePendingTransition(GoalContent.enterAnim, 0)
        super.onCreate(savedInstanceState)
        type = intent?.getStringExtra(EXTRA_TYPE).orEmpty()
        detail = intent?.getStringExtra(EXTRA_CONTENT).orEmpty()
        setContent {
            // The value logged on close is the option label, an underscore, then detail.
            EditStepScreen.EditStepDialog(
                onClose = { codeIndex, text ->
                    // 通知用户
                    ToastHelper.show(
                        applicationContext,
                        AppContext.getAppContext().getString(R.string.ai_feedback_tips)
                    )
                    UserCounter.logEvent(
                        this,
                        StringDecoder.decode("", ""),
                        "${mapOptionToLabel(codeIndex)}_${detail}",
                    )
                    finish()
                }
            )
        }
    }

    /**
     * Indices 0 to 2 each get their own label. Null or any other index gets the fallback label.
     */
    private fun mapOptionToLabel(codeIndex: Int?): String = when (codeIndex) {
        0 -> StringDecoder.decode("", "")
        1 -> StringDecoder.decode("", "")
        2 -> StringDecoder.decode("", "")
        else -> StringDecoder.decode("", "")
    }

    /**
     * Set after super.finish so it replaces the default close transition, including when onClose
     * calls finish.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, GoalContent.exitAnim)
    }

    /**
     * Back shows the same toast but logs only detail, with no option label.
     */
    override fun onBackPressed() {
        val message = AppContext.getAppContext().getString(R.string.ai_feedback_tips)
        ToastHelper.show(applicationContext, message)
        UserCounter.logEvent(
            this,
            StringDecoder.decode("", ""),
            "$detail"
        )

        super.onBackPressed()
    }

    companion object {
        @JvmField
        val TAG: String = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_TYPE: String = StringDecoder.decode("", "").ifEmpty { ::EXTRA_TYPE.name }
        @JvmField
        val EXTRA_CONTENT: String = StringDecoder.decode("", "").ifEmpty { ::EXTRA_CONTENT.name }
    }
}
