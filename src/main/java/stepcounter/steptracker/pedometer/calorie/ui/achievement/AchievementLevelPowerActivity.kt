/*
 * Shows the achievement power-level screen in Compose and turns its UI events into navigation or
 * view-model updates. Navigation events either log a product event first (level checks) or carry a
 * source label (shares), then open another screen and finish this one; every other event goes to
 * the view model. A local broadcast receiver is registered in onCreate and unregistered in
 * onDestroy. While registered, it cancels notifications whose type and level match an item in the
 * current state. When the activity stops while finishing, it sends its own local broadcast.
 */
package stepcounter.steptracker.pedometer.calorie.ui.achievement

import achievement2.AchPowerParamsItem
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import achievement.AchievementLevelPowerScreen
import achievement2.AchievementEvent
import achievement2.AchievementListViewModel
import achievement2.NotificationHelper
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.R
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.events.ProductEventTracker
import app.events2.EventLogger
import app.ui.base.BaseActivity
import app.util2.IntentBuilder

class AchievementLevelPowerActivity : BaseActivity() {
    companion object {
        @JvmField
        val KEY_PRIMARY = StringDecoder.decode("", "")
        @JvmField
        val KEY_SECONDARY = StringDecoder.decode("", "")

        /**
         * Only AchPowerParamsItem elements are kept, so other elements are dropped silently. An
         * empty or unmatched list still starts the activity with an empty extra. Wrapping in
         * ArrayList is required by putParcelableArrayListExtra.
         */
        fun start(context: Context, dataList: List<*>, isNotification: Boolean) {
            val intent = IntentBuilder.createIntent(context, AchievementLevelPowerActivity::class.java)
            intent.putParcelableArrayListExtra(KEY_PRIMARY, ArrayList(dataList.filterIsInstance<AchPowerParamsItem>()))
            context.startActivity(intent)
        }
    }

    override fun supportsInterstitial(): Boolean {
        return false
    }

    private val viewModel: AchievementListViewModel by viewModels()

    /**
     * The fade-out is applied after super.finish, so each event handler that calls finish gets the
     * same exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.restore_fade_ease_out)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter transition is set before super.onCreate so it applies to this activity's
        // opening.
        overridePendingTransition(R.anim.ntf_fade_ease_in, 0)
        super.onCreate(savedInstanceState)

        val activity = this
        // The receiver is kept in a field so that onDestroy can unregister exactly this instance.
        val receiver = AchievementReceiver()
        val filter = IntentFilter()
        filter.addAction(StringDecoder.decode("", ""))
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
        this.receiver = receiver

        LocaleHelper.setComposeContent(this) {
            val uiState = viewModel.uiState.collectAsState().value

            // Keying remember on the activity keeps one handler across recompositions instead of
            // building a new lambda each time.
            val onEvent: (AchievementEvent) -> Unit = remember(activity) {
                { event ->
                    if (event is AchievementEvent.CheckLevel) {
                        // CheckLevel and Check log through the same call, with the extra chosen
                        // from isMaxLevel.
                        val extra = EventLogger.chooseThirdName(event.item.isMaxLevel)
                        ProductEventTracker.trackProductEvent(activity, StringDecoder.decode("", ""), "$extra")
                        LevelListActivity.launch(activity, event.item.level)
                        activity.finish()
                    } else if (event is AchievementEvent.Check) {
                        val extra = EventLogger.chooseThirdName(event.item.isMaxLevel)
                        ProductEventTracker.trackProductEvent(activity, StringDecoder.decode("", ""), "$extra")
                        AchievementLevelActivity.launch(
                            activity,
                            event.item.type,
                            event.item.level,
                            StringDecoder.decode("", "")
                        )
                        activity.finish()
                    } else if (event is AchievementEvent.Share) {
                        // A type of 0 picks the first source label, and any other type picks the
                        // second.
                        val from = if (event.type == 0) {
                            StringDecoder.decode("", "")
                        } else {
                            StringDecoder.decode("", "")
                        }
                        AchievementShareActivity.launch(activity, event.type, event.level, from)
                        activity.finish()
                    } else if (event is AchievementEvent.Empty) {
                        activity.finish()
                    } else {
                        // Events that do not navigate away are left to the view model to update
                        // uiState.
                        activity.viewModel.onEvent(event)
                    }
                }
            }

            AchievementLevelPowerScreen(
                state = uiState,
                onEvent = onEvent,
                bannerAdGroup = {
                    ShowBanner(Modifier)
                })
        }
    }

    /**
     * This is null before onCreate registers a receiver and again after onDestroy unregisters it.
     */
    private var receiver: AchievementReceiver? = null

    override fun onDestroy() {
        // The local copy lets the mutable property be smart-cast to non-null for
        // unregisterReceiver.
        val receiver = receiver
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        }
        this.receiver = null
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // This broadcast is sent only on a real finish, not when the activity is merely moved to
        // the background.
        if (this.isFinishing) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(StringDecoder.decode("", "")))
        }
    }

    inner class AchievementReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == StringDecoder.decode("", "")) {
                // Missing extras default to -1, so only items whose type and level are both -1
                // would match.
                val type = intent.getIntExtra(StringDecoder.decode("", ""), -1)
                val level = intent.getIntExtra(StringDecoder.decode("", ""), -1)

                // This reads the state value at the moment of receipt. Duplicate matching items
                // each trigger their own cancel call.
                viewModel.uiState.value.let {
                    val dataList = it.list
                    dataList.forEach {
                        if (it.type == type && it.level == level) {
                            NotificationHelper.cancelNotifications(this@AchievementLevelPowerActivity, type, level)
                        }
                    }
                }
            }
        }
    }
}
