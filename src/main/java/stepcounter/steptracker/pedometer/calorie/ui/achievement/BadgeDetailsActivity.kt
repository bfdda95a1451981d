/*
 * Shows a badge's details in Compose and turns a share request into a launch of the achievement
 * share screen. Confirm and cancel both close this screen, and all other actions go to the view
 * model. The screen's banner slot is filled with ShowBanner.
 */
package stepcounter.steptracker.pedometer.calorie.ui.achievement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import achievement.BadgeDetailsScreen
import achievement2.AchievementTypeItem
import achievement2.CurrentLevelViewModel
import achievement2.ShareAction
import app.attrs.StringDecoder
import app.compose.setScreenContent
import app.ui.base.BaseActivity

/**
 * Displays the details of an achievement badge.
 */
class BadgeDetailsActivity : BaseActivity() {

    override fun supportsInterstitial(): Boolean {
        return false
    }

    /**
     * Supplies the state the screen collects and receives every action the handler does not
     * consume itself.
     */
    private val viewModel: CurrentLevelViewModel by viewModels()

    // ------------------- 生命周期方法 -------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setScreenContent {
            val state by viewModel.state.collectAsState()
            // Remembered with the activity as key, so recomposition does not rebuild the handler.
            val onAction = androidx.compose.runtime.remember(this) {
                { action: ShareAction ->
                    when (action) {
                        is ShareAction.ShareConfirm -> finish()
                        is ShareAction.ShareCancel -> finish()
                        is ShareAction.Share -> {
                            // Type 0 selects one decoded source label and every other type selects
                            // the second. The chosen label becomes the share screen's source
                            // extra.
                            val source = if (action.type == 0) {
                                StringDecoder.a("", "")
                            } else {
                                StringDecoder.a("", "")
                            }
                            // Type and level are forwarded unchanged from the action.
                            AchievementShareActivity.launch(this, action.type, action.level, source)
                        }
                        else -> viewModel.onEvent(action)
                    }
                }
            }
            BadgeDetailsScreen(
                state = state,
                onEvent = onAction,
                bannerAdGroup = {
                    ShowBanner(Modifier)
                },
            )
        }
    }

    companion object {
        @JvmField
        val LABEL = StringDecoder.a("", "")

        /**
         * The whole item travels as a single extra, so AchievementTypeItem must be a type that
         * putExtra accepts.
         */
        fun launch(context: Context, item: AchievementTypeItem) {
            val intent = Intent(context, BadgeDetailsActivity::class.java)
            intent.putExtra(StringDecoder.a("", ""), item)
            context.startActivity(intent)
        }
    }
}
