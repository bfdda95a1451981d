/*
 * Runs a multi-page guide screen in Compose, driven by GuidePlanViewModel. The screen draws the
 * view model's uiState and sends UI events back to it, while the activity collects one-off effects
 * from it to navigate. Back presses become Close or PreviousPage events, subject to guards. A
 * ShowPaywall effect sets splashHandled, then opens one of two purchase screens or calls
 * GuideCompletion. onDestroy opens the splash screen only while splashHandled is still false.
 */
package stepcounter.steptracker.pedometer.calorie.ui.guide

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope

import analytics.Analytics
import analytics.TitledScreen

import app.ui.base.BaseActivity

import app.iap.IapAbHelper
import app.remoteconfig.RemoteConfig

import app.flow.collectEach as collectFlow

import guidemodel.GuideCompletion
import guidemodel.GuidePlanEffect
import guidemodel.GuidePlanEvent
import guidemodel.GuidePlanViewModel

import guideui.GuidePlanScreen

import app.util2.createIntent

import kotlinx.coroutines.launch

import app.attrs.StringDecoder as StringObfuscator

import stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity2
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity3
import stepcounter.steptracker.pedometer.calorie.ui.splash.SplashInActivity

import app.events2.EventLogger

class GuidePlanActivity : BaseActivity(), TitledScreen {

    /**
     * Single source of state: back handling, the analytics call and navigation all read
     * uiState.value at the moment they run rather than a cached copy.
     */
    private val viewModel: GuidePlanViewModel by viewModels()

    // Set once the paywall flow starts, so onDestroy does not open the splash screen.
    private var splashHandled = false

    companion object {
        @JvmField
        val pageTitle = StringObfuscator.decode("", "")

        /**
         * Passes showLanguage as a boolean extra under a decoded key.
         */
        fun launch(activity: Activity, showLanguage: Boolean) {
            val intent = Intent(activity, GuidePlanActivity::class.java)
            intent.putExtra(StringObfuscator.decode("", ""), showLanguage)
            activity.startActivity(intent)
        }
    }

    override fun getScreenTitle(): String {
        return StringObfuscator.decode("", "")
    }

    /**
     * On page 0, back sends Close. On later pages, back is ignored during a transition. For
     * example, on page 5 with fifthPageSelection still -1, nothing happens.
     */
    override fun onBackPressed() {
        val state = viewModel.uiState.value
        val pageIndex = state.currentPage
        if (pageIndex == 0) {
            viewModel.onEvent(GuidePlanEvent.Close)
        } else {
            val lastState = viewModel.uiState.value
            if (lastState.isTransitioning) return
            // Pages 5 and 6 cannot be left backwards until an option is selected.
            when (lastState.currentPage) {
                5 -> {
                    if (lastState.fifthPageSelection == -1) return
                }
                6 -> {
                    if (lastState.sixthPageSelection == -1) return
                }
            }
            viewModel.onEvent(GuidePlanEvent.PreviousPage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Analytics.logEvent(
            this, StringObfuscator.decode("", ""), EventLogger.chooseFirstName(viewModel.uiState.value.showLanguageGuide)
        )

        setContent {
            val state = viewModel.uiState.collectAsState().value
            // Keyed on Unit, so effect collection starts once and is not restarted when state
            // changes cause recomposition.
            LaunchedEffect(Unit) {
                collectFlow(viewModel.effects) {
                    handleNavigation(it)
                }
            }
            GuidePlanScreen(state, { e -> viewModel.onEvent(e) })
        }
    }

    private fun handleNavigation(it: GuidePlanEffect) {
        when (it) {
            is GuidePlanEffect.Finish -> {
                // After the Finish effect, the language guide opens only if showLanguageGuide is
                // true; the activity finishes either way.
                if (viewModel.uiState.value.showLanguageGuide) {
                    startActivity(Intent(this, LanguageGuideActivity::class.java))
                }
                finish()
            }

            is GuidePlanEffect.ShowPaywall -> {
                lifecycleScope.launch {
                    splashHandled = true

                    // Both the IAP flag and the remote-config check must pass. checkIapEligibility
                    // then picks IapActivity3 when true and IapActivity2 when false.
                    if (IapAbHelper.isIapEnabled() && RemoteConfig.isGuideIapCheckOn(this@GuidePlanActivity)) {
                        if (IapAbHelper.checkIapEligibility()) {
                            startActivity(createIntent(this@GuidePlanActivity, IapActivity3::class.java, emptyArray()))
                        } else {
                            startActivity(createIntent(this@GuidePlanActivity, IapActivity2::class.java, emptyArray()))
                        }
                        finish()
                    } else {
                        // This branch does not call finish() itself; splashHandled is already
                        // true, so onDestroy will not open the splash screen.
                        GuideCompletion.complete(hostActivity(), false)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The Finish path never sets the flag, so the splash screen still starts when that path
        // finishes the activity.
        if (!splashHandled) {
            SplashInActivity.start(this)
        }
        super.onDestroy()
    }
}
