/*
 * Shows a full-screen splash whose state comes from WidgetViewModel, and turns splash events into
 * navigation. One second after setup, a coroutine sends Expired to the view model. The composable
 * collects uiState and receives events back from splashScreen. Mapped events call launchTarget
 * with a ConfigHolder key and a destination intent, and all other events go back to the view
 * model. launchTarget opens MainNewActivity with this activity's extras plus the key, then opens
 * the destination, then finishes this activity.
 */
package stepcounter.steptracker.pedometer.calorie.ui.debug

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.settings2.AppSettings
import app.splash2.ConfigHolder
import app.splash2.SplashEvent
import app.splash2.WidgetViewModel
import app.steps.WindowUtils
import app.ui.base.BaseActivity
import app.weather.splashScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.bp.ui.BpAddRecordActivity
import stepcounter.steptracker.pedometer.calorie.hr.ui.HeartRateMeasureActivity
import stepcounter.steptracker.pedometer.calorie.ui.ai.TorviMexChatActivity
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.SmartStepGoalGuideActivity
import stepcounter.steptracker.pedometer.calorie.weather.WeatherActivity

@SuppressLint("LogNotTimber")
class DebugSplashInActivityStyleB : BaseActivity() {

    /**
     * Activity-scoped view model shared by the delayed Expired coroutine and the composable's
     * event handler.
     */
    private val viewModel: WidgetViewModel by viewModels()


    override fun supportsInterstitial(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setupContent, so the window is already full-screen when the splash content
        // is set.
        WindowUtils.setFullscreen(this)
        setupContent()
    }

    private fun setupContent() {
        lifecycleScope.launch {
            // After 1000 ms, Expired is fed in as if the UI had sent it. Because the coroutine
            // runs in lifecycleScope, it is cancelled if the activity is destroyed first.
            delay(1000L)
            viewModel.handleEvent(SplashEvent.Expired)
        }
        setContent {
            // Each new uiState value recomposes splashScreen with the latest state.
            val uiState by viewModel.uiState.collectAsState()
            splashScreen(uiState) { event ->
                when (event) {
                    is SplashEvent.Closed -> {
                        // Closed is the only event that does work before navigating. It emits true
                        // on the IO dispatcher and opens the weather target only after emit
                        // returns.
                        lifecycleScope.launch {
                            withContext(Dispatchers.IO) {
                                AppSettings.getSyncEnabledFlow().emit(true)
                            }
                            launchTarget(ConfigHolder.WEATHER_SYNC.key, Intent(getActivityContext(), WeatherActivity::class.java))
                        }
                    }

                    is SplashEvent.Loading -> launchTarget(
                        ConfigHolder.BP_ADD_RECORD.key,
                        Intent(getActivityContext(), BpAddRecordActivity::class.java)
                    )

                    is SplashEvent.Failed -> launchTarget(
                        ConfigHolder.HEART_RATE_MEASURE.key,
                        Intent(getActivityContext(), HeartRateMeasureActivity::class.java)
                    )

                    is SplashEvent.Dismissed -> launchTarget(
                        ConfigHolder.WEATHER.key,
                        Intent(getActivityContext(), WeatherActivity::class.java)
                    )

                    is SplashEvent.Ready -> {
                        // Ready and Failed both open HeartRateMeasureActivity; only the
                        // ConfigHolder key passed to main tells them apart.
                        launchTarget(
                            ConfigHolder.HEART_RATE_READY.key,
                            Intent(getActivityContext(), HeartRateMeasureActivity::class.java)
                        )
                    }

                    is SplashEvent.Idle -> launchTarget(
                        ConfigHolder.AI_DOCTOR.key,
                        Intent(getActivityContext(), TorviMexChatActivity::class.java)
                    )

                    is SplashEvent.Question -> launchTarget(
                        ConfigHolder.AI_DOCTOR_QUESTION.key,
                        Intent(getActivityContext(), TorviMexChatActivity::class.java).apply {
                            // Forwards the question carried by the event under a decoded extra
                            // name.
                            putExtra(StringDecoder.decode("", ""), event.question)
                        }
                    )

                    is SplashEvent.Skipped -> launchTarget(
                        ConfigHolder.SMART_STEP_GOAL.key,
                        Intent(getActivityContext(), SmartStepGoalGuideActivity::class.java).apply {
                            putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        }
                    )

                    else -> viewModel.handleEvent(event)
                }
            }
        }
    }

    /**
     * Build an intent to MainNewActivity carrying the current activity's intent extras.
     */
    private suspend fun createMainIntent(): Intent {
        // Copies every extra from the intent that started this activity into the main intent, so
        // its launch data also reaches MainNewActivity.
        return Intent().also { intent ->
            intent.setClass(this@DebugSplashInActivityStyleB, MainNewActivity::class.java)
            intent.putExtras(this@DebugSplashInActivityStyleB.intent)
        }
    }

    /**
     * Launch main with [key] extra and [nextIntent], then finish this activity.
     */
    private fun launchTarget(key: String, nextIntent: Intent) {
        // Main starts first and the destination second, so the destination sits above main in the
        // task. If the first start throws, the second never runs.
        lifecycleScope.launch {
            try {
                val mainIntent = createMainIntent()
                mainIntent.putExtra(StringDecoder.decode("", ""), key)
                startActivity(mainIntent)
                startActivity(nextIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs whether or not the starts succeed, so the splash never stays open after a
                // target is chosen.
                finish()
            }
        }
    }
}
