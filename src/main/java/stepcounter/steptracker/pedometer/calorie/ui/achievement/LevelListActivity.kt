/*
 * Shows the achievement level list in Compose by feeding the view model's UI state into
 * LevelListScreen and routing each screen event. Back opens the share screen with the current
 * level. Dismiss finishes the activity. A badge tap logs an analytics event and opens badge
 * details. Any other event is passed to the view model.
 */
package stepcounter.steptracker.pedometer.calorie.ui.achievement

import android.content.Context
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import achievement.LevelListScreen
import achievement2.LevelDetailsEvent
import achievement2.ReachGoalViewModel
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.events.ProductEventTracker
import app.ui.base.BaseActivity
import app.util2.IntentBuilder

class LevelListActivity : BaseActivity() {
    companion object {
        @JvmField
        val tag = StringDecoder.decode("", "")
        fun launch(context: Context, from:Int) {
            context.startActivity(IntentBuilder.createIntent(context, LevelListActivity::class.java))
        }

    }

    /**
     * viewModels scopes the view model to this activity, so its state survives configuration
     * changes.
     */
    private val viewModel by viewModels<ReachGoalViewModel>()

    override fun usesDefaultStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, so it is tracked again when the activity is recreated, for
        // example after rotation.
        ProductEventTracker.trackProductEvent(this, StringDecoder.decode("", ""))
        LocaleHelper.setContent(this) {
            // collectAsState recomposes the screen each time uiState emits a new value.
            val state = viewModel.uiState.collectAsState().value
            LevelListScreen(
                state = state,
                onEvent = { event:LevelDetailsEvent ->
                    when(event) {
                        is LevelDetailsEvent.Back ->
                            AchievementShareActivity.launch(this, 0, state.currentLevelState.currentLevel,StringDecoder.decode("",""))
                        is LevelDetailsEvent.Dismiss -> this.finish()
                        is LevelDetailsEvent.SeeBadgeDetails -> {
                            // A null item is ignored, so no event is tracked and no screen opens.
                            event.item?.let {
                                val clickType = if (it.isReached) StringDecoder.decode("","") else  StringDecoder.decode("","")
                                val eventName= StringDecoder.decode("","")
                                // The logged value is level + 1 followed by the click type, so
                                // level 0 is reported as 1.
                                ProductEventTracker.trackProductEvent(this, eventName, (it.level + 1).toString() + "" + clickType)
                                BadgeDetailsActivity.launch(this, it)
                            }
                        }
                        else -> {
                            // Events not handled above are left for the view model to update its
                            // state.
                            viewModel.onEvent(event)
                        }
                    }
                }
            ) { modifier ->
                ShowBanner(modifier)
            }
        }


    }
}
