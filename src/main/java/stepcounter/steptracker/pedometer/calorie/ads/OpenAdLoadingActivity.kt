package stepcounter.steptracker.pedometer.calorie.ads

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import ads.tracking.AdCallback
import app.attrs.StringDecoder
import app.events.CoreTracker
import app.events.GoalContent
import app.events.TrackedScreen
import app.remoteconfig.RemoteConfig
import app.splash2.WidgetViewModel
import app.ui.base.BaseActivity
import app.weather.splashScreen
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OpenAdLoadingActivity : BaseActivity(), TrackedScreen {

    override fun supportsInterstitial() = false
    override fun hasGoalContent() = GoalContent.hasGoalContent(this)

    private val viewModel: WidgetViewModel by viewModels()
    private var loadJob: Job? = null
    private var startTimeMillis = SystemClock.elapsedRealtime()
    private val adHelper = AppOpenAdManager

    companion object {
        private var active = false
        fun isActive() = active
        fun setActive(value: Boolean) { active = value }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadAd(savedInstanceState)
        CoreTracker.trackEvent(this, StringDecoder.decode("", ""))

        setContent {
            val state = viewModel.uiState.collectAsState().value
            splashScreen(state) {}
        }
    }

    private fun loadAd(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            finish()
            return
        }

        AppOpenAdManager.setCallback(object : AdCallback() {
            override fun onAdClosed() {
                super.onAdClosed()
                finish()
            }

            override fun onAdFailedToLoad(msg: String?) {
                super.onAdFailedToLoad(msg)
                loadJob?.cancel()
                logAdDuration()
                finish()
            }

            override fun onAdLoaded(context: Context) {
                super.onAdLoaded(context)
                loadJob?.cancel()
                adHelper.showAd(this@OpenAdLoadingActivity)
            }

            override fun onAdShown(isOnAdLoaded: Boolean) {
                super.onAdShown(isOnAdLoaded)
                if (!isOnAdLoaded) {
                    logAdDuration()
                    finish()
                } else {
                    logAdDuration()
                }

            }
        })

        if (adHelper.isAdReady()) {
            loadJob = lifecycleScope.launch {
                delay(300)
                adHelper.showAd(this@OpenAdLoadingActivity)
            }
        } else {
            val timeout = RemoteConfig.minIntervalMillis
            if (timeout > 0) {
                loadJob = lifecycleScope.launch {
                    delay(timeout)
                    logAdDuration()
                    finish()
                }
            }
            adHelper.load(this@OpenAdLoadingActivity)
        }

    }

    private fun logAdDuration() {
        CoreTracker.trackEvent(this, StringDecoder.decode("", ""))

        val elapsed = SystemClock.elapsedRealtime() - startTimeMillis
        val reported = roundElapsedSeconds(elapsed)
        CoreTracker.trackEvent(this, StringDecoder.decode("", ""), reported.toString())
    }

    // Rounds up to the next multiple of three seconds; anything under one second counts as three.
    private fun roundElapsedSeconds(elapsed: Long): Int {
        if (elapsed in 1..999) {
            return 3
        }
        val totalSeconds = elapsed / 1000

        return if (totalSeconds % 3 == 0L) {
            totalSeconds.toInt()
        } else {
            val nextMultiple = ((totalSeconds / 3) + 1) * 3
            nextMultiple.toInt()
        }
    }

    override fun onDestroy() {
        active = false
        AppOpenAdManager.setCallback(null)
        super.onDestroy()
    }

    override fun finish() {
        active = false
        loadJob?.cancel()
        AppOpenAdManager.setCallback(null)
        super.finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
    }
}
