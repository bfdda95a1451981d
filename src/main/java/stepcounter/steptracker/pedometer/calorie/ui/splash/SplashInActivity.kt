package stepcounter.steptracker.pedometer.calorie.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import app.splash2.SplashEvent
import app.splash2.SplashLauncher
import app.splash2.WidgetViewModel
import app.steps.StepUtils
import app.steps.WindowUtils
import app.ui.base.BaseActivity
import app.weather.splashScreen
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.ui.guide.LanguageGuideActivity
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity

/**
 * The cold-start splash that EmptyActivity opens: it shows the splash (quote, weather or classic
 * style, WidgetViewModel), runs the start checks, and after [SPLASH_MILLIS] goes on to the
 * language guide on the first run (or when an entry asked for the guide again) and to the main
 * screen otherwise. The extras it was started with go on to that screen.
 */
class SplashInActivity : BaseActivity() {

    private val viewModel: WidgetViewModel by viewModels()
    private var wentOn = false

    override fun supportsInterstitial(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setFullscreen(this)
        setContent {
            val uiState by viewModel.uiState.collectAsState()
            splashScreen(uiState) { event -> viewModel.handleEvent(event) }
        }
        SplashLauncher.startChecks(this)
        lifecycleScope.launch {
            delay(SPLASH_MILLIS)
            viewModel.handleEvent(SplashEvent.Expired)
            goOn()
        }
    }

    private fun goOn() {
        if (wentOn || isFinishing) return
        wentOn = true
        val next = if (isGuideFlow || (!setupDone && StepUtils.syncSteps())) {
            LanguageGuideActivity::class.java
        } else {
            MainNewActivity::class.java
        }
        isGuideFlow = false
        val intent = Intent(this, next)
        getIntent().extras?.let { intent.putExtras(it) }
        startActivity(intent)
        finish()
    }

    companion object {
        const val SPLASH_MILLIS = 1000L

        /** Set when an entry (a notification) already went past the guide to the main screen. */
        private var setupDone = false

        /** Set by an entry that asks for the guide again (a language change): the splash goes on to it. */
        @JvmStatic
        var isGuideFlow = false

        @JvmStatic
        fun setSetupDone(done: Boolean) {
            setupDone = done
        }

        /**
         * A guide screen closed before it handed off (LanguageGuideActivity, GuideNewActivity,
         * GuidePlanActivity, GuideShortActivity): nothing counts as set up, so the next start
         * goes through the splash to the guide again.
         */
        @JvmStatic
        fun launch(context: Context) {
            setupDone = false
        }

        @JvmStatic
        fun dismiss(context: Context) = launch(context)

        @JvmStatic
        fun start(context: Context) = launch(context)

        @JvmStatic
        fun onGuideClosed(context: Context) = launch(context)
    }
}
