/*
 * Runs a Compose guide screen backed by PlayerViewModel: the activity draws the view model's
 * state, passes UI events back to it, and turns its one-shot effects into navigation. A NextClick
 * effect opens the language guide only when the state is marked as coming from language, then
 * finishes. A BackClick effect sets splashShown, then chooses between the main screen and one of
 * two purchase screens from IAP and remote-config checks. The onDestroy handler reads that flag to
 * decide whether to dismiss the splash.
 */
package stepcounter.steptracker.pedometer.calorie.ui.guide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import app.ads4.AdParamsProvider
import app.ui.base.BaseActivity
import app.iap.IapAbHelper
import app.events2.EventLogger
import common.RemoteStatus
import common.RemoteStatusHelper
import app.events.WeeklyStepHelper
import app.remoteconfig.RemoteConfig
import app.util2.IntentBuilder
import kotlinx.coroutines.launch
import app.flow.collectEach as collectEffect
import app.guide2.GuideEffect
import app.guide2.GuideEvent
import app.guide2.PlayerViewModel
import app.guide.GuideMainScreen
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity2
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity3
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.SplashInActivity
import app.attrs.StringDecoder
import app.steps.StepUtils

class GuideNewActivity : BaseActivity(), RemoteStatus {

    /**
     * Delegates to the shared helper, so this screen reports the same origin as the helper's other
     * callers.
     */
    override fun isFromLanguage() = RemoteStatusHelper.isFromLanguage(this)

    companion object {
        // Passes the fromRight flag as an extra and launches from the given activity. fromRight
        // defaults to true.
        fun start(activity: Activity, fromRight: Boolean = true) {
            val intent = Intent()
            intent.setClass(activity, GuideNewActivity::class.java)
            intent.putExtra(StringDecoder.decode("", ""), fromRight)
            activity.startActivity(intent)
        }

        // Calls getFirstDayOfWeek but discards its result. It turns tracking off before building
        // the intent, and launches through startActivitySafely instead of calling startActivity
        // directly.
        fun startMain(context: Context, fromRight: Boolean) {
            WeeklyStepHelper.getFirstDayOfWeek(context)
            StepUtils.setTrackingEnabled(false)
            val intent = Intent(context, MainNewActivity::class.java)
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            intent.putExtra(StringDecoder.decode("", ""), fromRight)
            StepUtils.startActivitySafely(context, intent)
        }

        @JvmField
        val EXTRA_KEY = StringDecoder.decode("", "")
    }

    private val viewModel: PlayerViewModel by viewModels()

    override val screenName: String get() = StringDecoder.decode("", "")

    override fun supportsInterstitial() = false

    // Set once the guide hands off to the next screen; otherwise the splash is dismissed on destroy.
    private var splashShown: Boolean = false

    override fun onBackPressed() {
        // On the first page, back leaves the screen normally. On any later page it sends the same
        // event as the skip button.
        if (viewModel.state.value.pageIndex == 0) {
            super.onBackPressed()
        } else {
            viewModel.onEvent(GuideEvent.OnClickSkip)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs screen entry with a value chosen by the state's isFromLanguage flag.
        EventLogger.logEvent(
            this,
            StringDecoder.decode("", ""),
            EventLogger.chooseFirstName(viewModel.state.value.isFromLanguage)
        )
        setContent {
            val state by viewModel.state.collectAsState()
            // A Unit key starts this collector once for the composition and does not restart it on
            // recomposition, so each effect is handled once.
            LaunchedEffect(Unit) {
                viewModel.effect.collectEffect { effect ->
                    when (effect) {
                        is GuideEffect.NextClick -> {
                            if (viewModel.state.value.isFromLanguage) {
                                startActivity(Intent(this@GuideNewActivity, LanguageGuideActivity::class.java))
                            }
                            finish()
                        }
                        is GuideEffect.BackClick -> {
                            // Runs in a coroutine tied to the activity's lifecycle. The flag is
                            // set before any finish() call so that onDestroy keeps the splash.
                            lifecycleScope.launch {
                                splashShown = true
                                // If IAP is off or the remote guide check is off, the user goes
                                // straight to the main screen with fromRight false and no purchase
                                // screen is shown.
                                if (!IapAbHelper.isIapEnabled() || !RemoteConfig.isGuideIapCheckOn(this@GuideNewActivity)) {
                                    startMain(getActivityContext(), false)
                                    finish()
                                    return@launch
                                }
                                // If the eligibility check passes, IapActivity3 opens. Otherwise
                                // IapActivity2 opens. Either way the activity finishes afterwards.
                                if (IapAbHelper.checkIapEligibility()) {
                                    startActivity(
                                        IntentBuilder.createIntent(this@GuideNewActivity, IapActivity3::class.java, emptyArray())
                                    )
                                } else {
                                    startActivity(
                                        IntentBuilder.createIntent(this@GuideNewActivity, IapActivity2::class.java, emptyArray())
                                    )
                                }
                                finish()
                            }
                        }
                    }
                }
            }
            val onEvent: (GuideEvent) -> Unit = { viewModel.onEvent(it) }
            GuideMainScreen(state, onEvent)
        }
        // Requested after setContent, so the permission prompt appears over the guide that is
        // already showing.
        viewModel.requestPermissionIfNeeded(this)
    }

    override fun onDestroy() {
        if (!splashShown) {
            SplashInActivity.dismiss(this)
        }
        super.onDestroy()
        // Called after super.onDestroy(), so the provider is released only once the base class has
        // finished its own teardown.
        AdParamsProvider.release(this)
    }
}
