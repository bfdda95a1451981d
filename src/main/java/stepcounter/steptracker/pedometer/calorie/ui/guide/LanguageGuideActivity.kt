/*
 * Shows a Compose language-selection guide and moves on to GuideNewActivity once a language is
 * saved, or once a native ad is closed while StartupGate is not ready. The activity registers
 * itself with AnalyticsHostApi in onCreate and unregisters in finish. Both navigation paths go
 * through goToNextScreen, which refreshes the reminder with a language index, starts consent
 * initialization and finishes. If the activity is destroyed without navigating, it relaunches the
 * splash screen.
 */
package stepcounter.steptracker.pedometer.calorie.ui.guide

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.ads4.NativeAdSlot
import app.analytics.AnalyticsHostApi
import app.attrs.StringDecoder
import app.ui.base.BaseActivity
import ads.tracking.AdCallback
import consent.ConsentManager
import app.events2.EventLogger
import app.events.CoreTracker
import events.RemoteConfig as EventsRemoteConfig
import app.iap.PurchaseManager
import kotlinx.coroutines.launch
import app.guide2.LanguageEffect
import app.guide2.LanguageViewModel
import app.flow.collectEach as collectEffects
import app.remoteconfig.RemoteConfig
import app.guide.LanguageGuideScreen
import app.startup.StartupGate
import app.steps.ReminderRefresher
import app.language.ActivityTabStore
import stepcounter.steptracker.pedometer.calorie.ui.splash.SplashInActivity

class LanguageGuideActivity : BaseActivity(), AnalyticsHostApi, EventsRemoteConfig {

    private val viewModel: LanguageViewModel by viewModels()
    /**
     * Time of the last handled ad-close callback; 0 means none has been handled yet, so the first
     * callback is never debounced.
     */
    private var lastClickTime = 0L
    /**
     * Set by goToNextScreen so that onDestroy can tell a normal hand-off from any other teardown.
     */
    private var launchedNext = false

    override fun supportsInterstitial() = false

    override fun finish() {
        AnalyticsHostApi.unregister()
        super.finish()
    }

    /**
     * With a null selectedIndex, the index is looked up from the state's selectedCode;
     * indexOfFirst gives -1 when no language matches, and that value reaches refreshReminder
     * unchanged.
     */
    private fun goToNextScreen(
        selectedIndex: Int?,
        showTransition: Boolean,
        fromSkip: Boolean
    ) {
        // Skip paths come from the ad-close listener and onResume; each one logs two events first.
        if (fromSkip) {
            CoreTracker.trackEvent(this, StringDecoder.decode("", ""))
            CoreTracker.trackEvent(this, StringDecoder.decode("", ""))
        }

        val index = selectedIndex ?: run {
            val code = viewModel.state.value.selectedCode
            ActivityTabStore.languages.indexOfFirst { it.code == code }
        }
        ReminderRefresher.refreshReminder(this, index)
        GuideNewActivity.start(this@LanguageGuideActivity)
        ConsentManager.instanceFor(this).initialize(this)
        // Must be set before finish, because onDestroy reads it to decide whether to launch the
        // splash screen.
        launchedNext = true
        // A value of (0, 0) disables the activity transition animation; the onResume path uses
        // this.
        if (!showTransition) overridePendingTransition(0, 0)
        finish()
    }

    companion object {
        /**
         * Lives in the companion, so it outlives this instance; it is set when an ad closes while
         * a mediator is blocked, then read and cleared on the next onResume.
         */
        var pendingLanguageChange = false
        val pages = listOf(
            StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", "")
        )
    }

    /**
     * withResumed defers the state change until the activity is resumed, so a call made while
     * paused takes effect on return.
     */
    override fun clearSession() {
        lifecycleScope.launch {
            withResumed {
                viewModel.setState {
                    it.copy(isShowCardLoading = false)
                }
            }
        }
    }

    override fun flushEvents() {
        lifecycleScope.launch {
            withResumed {
                viewModel.setState {
                    // The ad is shown only when billing is unavailable.
                    it.copy(
                        isShowAd = !PurchaseManager.isBillingAvailable(),
                        isShowCardLoading = false
                    )
                }
            }
        }
        NativeAdSlot.setListener(object : AdCallback() {
            override fun onAdClosed() {
                super.onAdClosed()
                // Ignore repeated callbacks within one second
                if (lastClickTime != 0L && System.currentTimeMillis() - lastClickTime < 1000L) return
                lastClickTime = System.currentTimeMillis()
                // Nothing happens once StartupGate is ready; with a blocked mediator, navigation
                // is left to onResume.
                if (StartupGate.isReady(applicationContext).not()) {
                    if (NativeAdSlot.hasBlockedMediator()) {
                        pendingLanguageChange = true
                    } else {
                        goToNextScreen(null, true, true)
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isiafShow = StartupGate.isReady(this)
        // When the gate is ready, the card-loading placeholder and the card ad both start off; the
        // ad is hidden until flushEvents runs.
        viewModel.setState { current ->
            current.copy(
                isShowCardLoading = isiafShow.not(),
                isCardAd = isiafShow.not(),
                isShowAd = false
            )
        }
        AnalyticsHostApi.register(this)
        CoreTracker.trackEventImmediate(
            this,
            StringDecoder.decode("", ""),
            EventLogger.chooseFirstName(RemoteConfig.canShowGuideBannerAd(this))
        )

        setContent {
            val state by viewModel.state.collectAsState()
            // Keyed on Unit, so effects are collected once for this composition; only
            // SaveLanguageEffect navigates, with a transition and not as a skip.
            LaunchedEffect(Unit) {
                viewModel.effects.collectEffects { effect ->
                    if (effect is LanguageEffect.SaveLanguageEffect) {
                        goToNextScreen(effect.index, true, false)
                    }
                }
            }
            LanguageGuideScreen(state) { viewModel.onEvent(it) }
        }
    }

    override fun onDestroy() {
        if (!launchedNext) {
            // Runs only when no next screen was started, for example when the system destroys the
            // guide.
            SplashInActivity.launch(this)
        }
        NativeAdSlot.destroyAd(this)
        NativeAdSlot.setListener(null)
        super.onDestroy()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Consuming BACK keeps the user on this screen.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        if (pendingLanguageChange && StartupGate.isReady(this).not()) {
            goToNextScreen(null, false, true)
        }
        // Cleared on every resume, so a deferred change is acted on at most once.
        pendingLanguageChange = false
    }
}
