package stepcounter.steptracker.pedometer.calorie.ui.settings

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.StringDecoder
import app.ui.base.BaseActivity
import app.citypicker.ConfirmDialog
import app.citypicker.RetryDialog
import app.control.PageEvent2
import app.control.SplashStyle
import control.SplashStyleName
import app.control.WeatherViewModel
import app.customization.SplashChangedScreen
import app.events.ActionLogger
import app.geo.PermissionUtil
import settings.AppConfig
import app.settings2.AppSettings4
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashScreenChangedActivity : BaseActivity(), ConfirmDialog.Listener, RetryDialog.Listener {

    private val viewModel by viewModels<WeatherViewModel>()

    override fun supportsInterstitial(): Boolean = true

    override fun onResult(success: Boolean) {

    }

    override fun onConfirm(confirmed: Boolean) {

    }

    override fun onCancel() {
        viewModel.onEvent(PageEvent2.NextPressed)
    }

    override fun onBackPressed() {
        exitFlow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActionLogger.logEventTimed(getActivityContext(), StringDecoder.decode("", ""))

        setContent {
            val state by viewModel.stateFlow.collectAsState()
            SplashChangedScreen(
                state = state,
                onEvent = {
                    handleEvent(it)
                },
                bannerAdGroup = {
                    ShowBanner(modifier = it)
                }
            )
        }
    }

    private fun handleEvent(event: PageEvent2) {
        when (event) {
            is PageEvent2.BackPressed -> {
                exitFlow()
            }

            is PageEvent2.PageChanged -> {
                if (event.value == SplashStyle.DailyWeather.value) {
                    if (PermissionUtil.hasPermission(getActivityContext())) {
                        viewModel.onEvent(event)
                    } else {
                        PermissionUtil.requestPermissionWithRationale(
                            true,
                            "",
                            getActivityContext()
                        ) {
                            viewModel.onEvent(PageEvent2.NextPressed)
                        }
                    }
                } else {
                    viewModel.onEvent(event)
                }
            }

            else -> {
                viewModel.onEvent(event)
            }
        }
    }

    // Saves the chosen splash style, notifies listeners when it switched to daily weather, then closes
    private fun exitFlow() {
        lifecycleScope.launch {
            val newStyle = viewModel.stateFlow.value.current
            val isSaveChanged = newStyle != viewModel.stateFlow.value.initial
            withContext(Dispatchers.IO) {
                ActionLogger.logEvent(getActivityContext(), StringDecoder.decode("", ""), SplashStyleName.of(newStyle).label)
                AppConfig.settingsSplashStyleFlow.emit(newStyle)
                if (isSaveChanged && newStyle == SplashStyle.DailyWeather.value) {
                    AppSettings4.debugModeFlow.emit(true)
                    AppSettings4.syncEnabledFlow.emit(true)
                }
            }

            if (isSaveChanged && newStyle == SplashStyle.DailyWeather.value) {
                val intent = Intent(StringDecoder.decode("", ""))
                LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(intent)
            }

            this@SplashScreenChangedActivity.finish()
        }
    }
}
