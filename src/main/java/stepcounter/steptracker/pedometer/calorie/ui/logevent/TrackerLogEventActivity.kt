/*
 * Hosts the tracker log event Compose screen and connects it to TrackerLogEventViewModel. The
 * screen renders the view model's current state and passes its intents to dispatch. Effects from
 * events() are collected for as long as the content stays composed. Each of the three effects ends
 * by finishing the activity: Close only finishes it, Share first sends a local broadcast, and
 * OpenCreate first launches CreateEventActivity. Enter and exit animations are set in onCreate and
 * finish.
 */
package stepcounter.steptracker.pedometer.calorie.ui.logevent

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.base.BaseActivity
import eventlog.TrackerLogEventEffect
import eventlog.TrackerLogEventIntent
import eventlog.TrackerLogEventViewModel
import eventlog.TrackerLogEventViewState
import app.flow.collectEach
import screens.TrackerLogEventScreen
import prefs.AppPreferences
import app.attrs.Strings
import util.Transitions

class TrackerLogEventActivity : BaseActivity() {

    /**
     * Interstitial ads are supported only for users who are not premium.
     */
    override fun supportsInterstitial(): Boolean =
        !AppPreferences.isPremium()

    val isTopBarVisible: Boolean
        get() = true

    private val viewModel: TrackerLogEventViewModel by viewModels()

    override fun finish() {
        super.finish()
        overridePendingTransition(0, Transitions.EXIT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(Transitions.ENTER, 0)
        super.onCreate(savedInstanceState)
        setContent {
            Content()
        }
    }

    @Composable
    private fun Content() {
        // Collecting the state makes the screen recompose on each emission.
        val vs by viewModel.viewState().collectAsState()
        TrackerLogEventScreen(selectViewState(vs), { handleIntent(this, it) })
        // Keyed on Unit, so effect collection starts once and is cancelled when Content leaves
        // composition.
        LaunchedEffect(Unit) {
            viewModelOf(this@TrackerLogEventActivity).events().collectEach {
                handleResult(this@TrackerLogEventActivity, it)
            }
        }
    }

    private fun selectViewState(viewState: TrackerLogEventViewState): TrackerLogEventViewState {
        return viewState
    }

    private fun handleIntent(activity: TrackerLogEventActivity, intent: TrackerLogEventIntent) {
        viewModelOf(activity).dispatch(intent)
    }

    private fun handleResult(activity: TrackerLogEventActivity, effect: TrackerLogEventEffect) {
        when (effect) {
            is TrackerLogEventEffect.Close -> {
                activity.finish()
            }

            is TrackerLogEventEffect.Share -> {
                // The shared content goes out through LocalBroadcastManager, so only receivers
                // registered within this app's process get it.
                val intent = Intent(Strings.decode("", ""))
                intent.putExtra(Strings.decode("", ""), effect.content)
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                activity.finish()
            }

            is TrackerLogEventEffect.OpenCreate -> {
                // CreateEventActivity's Navigate effect starts this activity and finishes itself,
                // so the two screens replace each other rather than stacking up.
                CreateEventActivity.start(activity)
                activity.finish()
            }
        }
    }

    companion object {
        @JvmField
        val KEY_PRIMARY: String = Strings.decode("", "")

        @JvmField
        val KEY_SECONDARY: String = Strings.decode("", "")

        private fun viewModelOf(activity: TrackerLogEventActivity): TrackerLogEventViewModel {
            return activity.viewModel
        }
    }
}
