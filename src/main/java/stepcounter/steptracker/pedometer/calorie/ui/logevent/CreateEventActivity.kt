/*
 * Hosts the Compose screen for creating an event and connects it to CreateEventViewModel. The
 * screen receives the view model's current view state, and each user intent it raises is passed to
 * the view model through dispatch. One-off effects from events() are collected separately and
 * either close the activity or open TrackerLogEventActivity. onCreate sets the enter animation and
 * finish sets the exit animation, so every way of leaving the screen animates the same way.
 */
package stepcounter.steptracker.pedometer.calorie.ui.logevent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.ui.base.BaseActivity
import eventlog.CreateEventEffect
import eventlog.CreateEventIntent
import eventlog.CreateEventViewModel
import eventlog.CreateEventViewState
import app.flow.collectEach
import screens.CreateEventScreen
import prefs.AppPreferences
import app.attrs.Strings
import util.Transitions

class CreateEventActivity : BaseActivity() {

    /**
     * Interstitial ads are supported only while the user is not premium.
     */
    override fun supportsInterstitial(): Boolean =
        !AppPreferences.isPremium()

    val isTopBarVisible: Boolean
        get() = true

    private val viewModel: CreateEventViewModel by viewModels()

    override fun finish() {
        super.finish()
        // Both effect branches end by calling finish, so the exit animation plays on closing as
        // well as on navigating away.
        overridePendingTransition(0, Transitions.EXIT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets the enter animation for this activity and none for the activity it covers.
        overridePendingTransition(Transitions.ENTER, 0)
        super.onCreate(savedInstanceState)
        setContent {
            Content()
        }
    }

    @Composable
    private fun Content() {
        // Reading the state through collectAsState makes Content recompose on each new view state.
        val vs by viewModel.viewState().collectAsState()
        CreateEventScreen(selectViewState(vs)) { intent ->
            handleIntent(this, intent)
        }
        // Keyed on Unit, so effects are collected once for as long as Content stays in composition
        // instead of restarting on each recomposition.
        LaunchedEffect(Unit) {
            viewModelOf(this@CreateEventActivity).events().collectEach {
                handleState(this@CreateEventActivity, it)
            }
        }
    }

    /**
     * Passes the state through unchanged to the screen.
     */
    private fun selectViewState(viewState: CreateEventViewState): CreateEventViewState {
        return viewState
    }

    private fun handleIntent(activity: CreateEventActivity, intent: CreateEventIntent) {
        viewModelOf(activity).dispatch(intent)
    }

    private fun handleState(activity: CreateEventActivity, effect: CreateEventEffect) {
        when (effect) {
            is CreateEventEffect.Close -> {
                activity.finish()
            }

            is CreateEventEffect.Navigate -> {
                val intent = Intent(activity, TrackerLogEventActivity::class.java)
                // Both values from the Navigate effect travel as extras, and this activity then
                // finishes, so Back from the next screen does not return here.
                intent.putExtra(Strings.decode("", ""), effect.primary)
                intent.putExtra(Strings.decode("", ""), effect.secondary)
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }

    companion object {
        @JvmField
        val KEY_PRIMARY: String = Strings.decode("", "")

        @JvmField
        val KEY_SECONDARY: String = Strings.decode("", "")

        /**
         * Gives code in the companion object access to the private viewModel property.
         */
        private fun viewModelOf(activity: CreateEventActivity): CreateEventViewModel {
            return activity.viewModel
        }

        /**
         * Starts the activity with no extras.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    CreateEventActivity::class.java
                )
            )
        }
    }
}
