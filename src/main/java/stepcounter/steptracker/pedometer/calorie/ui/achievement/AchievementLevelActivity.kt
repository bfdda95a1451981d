/*
 * Shows the achievement level screen in Compose, driven by ItemListViewModel's state flow, and
 * routes the screen's actions. It can close the screen, open badge details after logging a product
 * event, or open the level list; any other action goes back to the view model. A companion
 * launcher builds the start intent with position, count and source extras under three keys. On
 * first creation it syncs achievements, and on every creation it checks the recent red dot. When
 * the activity is finishing, onStop sends a local broadcast.
 */
package stepcounter.steptracker.pedometer.calorie.ui.achievement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import achievement2.ItemListViewModel
import achievement.AchievementLevelScreen
import achievement2.ListAction
import achievement2.NotificationHelper
import achievement3.AchievementCore
import app.events.ProductEventTracker
import app.ui.base.BaseActivity
import app.util2.IntentBuilder
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import androidx.activity.compose.setContent
import kotlinx.coroutines.launch

class AchievementLevelActivity : BaseActivity() {

    /**
     * Each key takes the decoded string, or the property's own name when that string is empty, so
     * the extra names are never empty.
     */
    companion object Launcher {
        @JvmField
        val KEY_PRIMARY: String = StringDecoder.decode("", "").ifEmpty { ::KEY_PRIMARY.name }
        @JvmField
        val KEY_SECONDARY: String = StringDecoder.decode("", "").ifEmpty { ::KEY_SECONDARY.name }
        @JvmField
        val KEY_TERTIARY: String = StringDecoder.decode("", "").ifEmpty { ::KEY_TERTIARY.name }

        /**
         * Callers pass position, count and source as extras, and this class's code doesn't read
         * them back.
         */
        fun launch(context: Context, position: Int, count: Int, source: String) {
            val intent = IntentBuilder.createIntent(context, AchievementLevelActivity::class.java,
                KEY_PRIMARY to position, KEY_SECONDARY to count, KEY_TERTIARY to source)
            context.startActivity(intent)
        }
    }

    private val viewModel: ItemListViewModel by viewModels()

    override fun supportsInterstitial() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null bundle means a fresh start, so the sync isn't repeated after rotation or restore
        // from saved state.
        if (savedInstanceState == null) {
            lifecycleScope.launch { NotificationHelper.syncAchievementsIfNeeded(this@AchievementLevelActivity) }
        }

        // This runs on every creation, recreation included, unlike the sync above.
        lifecycleScope.launch {
            AchievementCore.checkRecentRedDot(this@AchievementLevelActivity, true)
        }

        setContent {
            val state by viewModel.stateFlow.collectAsState()
            AchievementLevelScreen(
                state = state,
                onEvent = { config ->
                    when (config) {
                        is ListAction.Collapse -> finish()
                        is ListAction.SeeBadgeDetails -> {
                            // Reached is checked first, so an item that is both reached and
                            // first-unreached takes the reached suffix.
                            val source = when {
                                config.item.isReached -> StringDecoder.decode("", "")
                                config.item.isFirstUnReach -> StringDecoder.decode("", "")
                                else -> StringDecoder.decode("", "")
                            }
                            val category = NotificationHelper.getCategoryName(
                                this,
                                config.item.type,
                                config.item.level
                            )
                            // The event value is the category and source joined with no separator.
                            ProductEventTracker.trackProductEvent(this, StringDecoder.decode("", ""), "$category$source")
                            BadgeDetailsActivity.launch(this, config.item)
                        }
                        is ListAction.Refresh -> {
                            startActivity(IntentBuilder.createIntent(this, LevelListActivity::class.java))
                        }
                        else -> viewModel.onAction(config)
                    }
                },
                bannerAdGroup = { ShowBanner(it) }
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops caused by backgrounding or configuration changes leave isFinishing false, so the
        // broadcast is sent only when the activity is going away.
        if (isFinishing) {
            LocalBroadcast.getInstance(this)
                .sendBroadcast(Intent(StringDecoder.decode("", "")))
        }
    }
}
