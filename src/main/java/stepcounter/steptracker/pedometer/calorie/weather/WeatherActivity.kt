/*
 * Runs the weather screen. It renders the view model's state through a composable that sends user
 * actions back to handleEvent, and it turns the view model's one-off UI intents into permission
 * prompts, location-enable requests or error messages. Requests to enable location use codes 100,
 * 101 and 102, and onActivityResult resumes each one. Picking a city runs loadWeather on the IO
 * dispatcher. That step geocodes locations, falls back to the repository's cached city and opens a
 * picker, whose choice comes back through onCitySelected. On finish, the current weather code is
 * sent to the app as a local broadcast.
 */
package stepcounter.steptracker.pedometer.calorie.weather

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ads2.ShowAdBanner
import app.ads4.AdManager
import app.ads4.ProcessInfo
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.citypicker.CityPickerDialog
import app.citypicker.ConfirmDialog
import app.citypicker.RetryDialog
import app.compose.setAppContent
import app.events.PurchaseLogger
import app.events2.showMessageRes
import app.flow2.FlowAwaiter
import app.forecast.model.CityAction
import app.forecast.model.ItemListViewModel
import app.forecast.model.UiIntent
import app.forecast.model.WeatherRepository
import app.geo.CityInfo
import app.geo.LocationGeocoder
import app.geo.ensureLocationEnabled
import app.geo.isLocationProviderEnabled
import app.geo.PermissionUtil
import app.settings2.AppSettings4
import app.splash.NetworkUtils
import app.startup.StartupHook
import app.startup2.ActivityRegistrar
import app.ui.base.BaseActivity
import app.util2.IntentBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.ui.settings.FeedbackActivity

class WeatherActivity : BaseActivity(), ConfirmDialog.Listener, RetryDialog.Listener,
    CityPickerDialog.OnCitySelectedListener {

    /**
     * This is the single source of UI state. The activity only forwards CityAction events to it
     * and reads uiState.value, and never changes state itself.
     */
    private val viewModel by viewModels<ItemListViewModel>()

    /**
     * Declining the dialog closes the screen, while a positive answer needs nothing more here.
     */
    override fun onConfirm(positive: Boolean){
        if (!positive) finish()
    }

    companion object {
        private val TAG = StringDecoder.decode("", "")
    }

    /**
     * The retry dialog follows the same rule as onConfirm: a negative answer finishes the
     * activity.
     */
    override fun onResult(positive: Boolean) {
        if (!positive) finish()
    }

    override fun onCitySelected(cityInfo: CityInfo, cities: List<CityInfo>) {
        viewModel.onEvent(CityAction.ChangeSelectedCity(cityInfo, cities))
    }

    /**
     * Cancelling the picker asks for a reload with the true flag, the same one used after the
     * permission path under code 101.
     */
    override fun onCancel(){
        viewModel.onEvent(CityAction.RequestLoadData(true))
    }

    override fun supportsInterstitial(): Boolean = true

    /**
     * The view model is still reachable after super.finish(), so the last weather code is
     * broadcast, or null if no weather has loaded.
     */
    override fun finish() {
        super.finish()
        val weatherInfo = viewModel.uiState.value.weatherInfo
        val weatherOf = weatherInfo?.currentWeather?.currentInfo?.weatherCode
        val action = Intent(StringDecoder.decode("", ""))
        action.putExtra(StringDecoder.decode("", ""), weatherOf)
        LocalBroadcastManager.getInstance(this).sendBroadcast(action)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A case goes ahead if the result is RESULT_OK, or otherwise if the location provider is
        // enabled anyway. If neither holds, nothing happens and the screen keeps its current
        // state.
        when (requestCode) {
            // location enabled from the retry prompt
            100 -> {
                if (resultCode == RESULT_OK ||
                    isLocationProviderEnabled(currentActivity())
                ) {
                    viewModel.onEvent(CityAction.RequestLoadData(false))
                }

            }

            // location enabled after the permission prompt
            101 -> {
                if (resultCode == RESULT_OK ||
                    isLocationProviderEnabled(currentActivity())
                ) {
                    viewModel.onEvent(CityAction.RequestLoadData(true))
                }
            }

            // location enabled for picking a city
            102 -> {
                if (resultCode == RESULT_OK ||
                    isLocationProviderEnabled(currentActivity())
                ) {
                    // loadWeather suspends and does geocoding, so it starts on IO and switches to
                    // Main only to show the dialog.
                    lifecycleScope.launch(Dispatchers.IO) {
                        loadWeather()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        AdManager.instance.showAdTwoTier(this, StringDecoder.decode("", ""))
        super.onBackPressed()
    }

    override fun onCreate(arg: Bundle?) {
        super.onCreate(arg)
        PurchaseLogger.logEvent(this, StringDecoder.decode("", ""))
        lifecycleScope.launch {
            // Adds one to the stored count. Stored 0 gives 1, which is saved and logged with the
            // first event. Stored 1 gives 2, which is saved and logged with the second event. From
            // stored 2 onward nothing is emitted, so the count stays at 2 and neither event fires
            // again.
            val sessionCount = (AppSettings4.sessionCountFlow.first() + 1)
            if (sessionCount == 1) {
                AppSettings4.sessionCountFlow.emit(sessionCount)
                PurchaseLogger.logEvent(this@WeatherActivity, StringDecoder.decode("", ""))
            } else if (sessionCount == 2) {
                AppSettings4.sessionCountFlow.emit(sessionCount)
                PurchaseLogger.logEvent(this@WeatherActivity, StringDecoder.decode("", ""))
            }
        }
        setAppContent {
            // Reading the collected value makes this content recompose on every uiState change.
            val state = viewModel.uiState.collectAsState().value

            ShowAdBanner(state, { handleEvent(it) }) { modifier ->
                ShowBanner(modifier)
            }

            // Because the key is Unit, the events collector starts once when the content enters
            // composition and is cancelled when it leaves.
            LaunchedEffect(Unit) {
                FlowAwaiter.collectAll(viewModel.events) {
                    handleState(it)
                }
            }
        }
        StartupHook.attach(this)
        ActivityRegistrar.register(this)
        ProcessInfo.instance.attach(this)
    }

    /**
     * Back leads to a permission rationale and then the permission flow, Dismiss shows a network
     * error, and Retry checks location under code 100 before reloading with false.
     */
    private fun handleState(intent: UiIntent) {
        when (intent) {
            is UiIntent.Back -> {
                PermissionUtil.requestPermissionWithRationale(
                    false,
                    StringDecoder.decode("", ""),
                    this
                ) { launchPermissionFlow() }
            }
            is UiIntent.Dismiss -> {
                showMessageRes(ResourceIds.networkError)
            }
            is UiIntent.Retry -> {
                lifecycleScope.launch {
                    // When this returns false, the reload is left to onActivityResult under the
                    // same request code.
                    if (ensureLocationEnabled(currentActivity(), 100)) {
                        viewModel.onEvent(CityAction.RequestLoadData(false))
                    }
                }
            }
        }
    }

    private fun launchPermissionFlow() {
        lifecycleScope.launch {
            if (ensureLocationEnabled(currentActivity(), 101)) {
                viewModel.onEvent(CityAction.RequestLoadData(true))
            }
        }
    }

    /**
     * Only Refresh, Start and Pause are handled by the activity. Every other action goes straight
     * to the view model.
     */
    private fun handleEvent(action: CityAction) {
        when (action) {
            is CityAction.Refresh -> {
                onBackPressed()
            }
            is CityAction.Start -> {
                PurchaseLogger.logEvent(this, StringDecoder.decode("", ""))
                // The network check comes before any permission prompt, so an offline user sees
                // the error and no dialog opens.
                if (!NetworkUtils.isNetworkConnected(application)) {
                    showMessageRes(ResourceIds.networkError)
                    return
                }
                PermissionUtil.requestPermissionWithRationale(true, "", this) { scheduleCityLoad() }
            }
            is CityAction.Pause -> {
                PurchaseLogger.logEvent(this, StringDecoder.decode("", ""))
                startActivity(IntentBuilder.createIntent(this, FeedbackActivity::class.java))
            }

            else -> viewModel.onEvent(action)
        }
    }

    private fun scheduleCityLoad() {
        lifecycleScope.launch(Dispatchers.IO) {
            // If location is not confirmed here, the load resumes from onActivityResult under code
            // 102.
            if (ensureLocationEnabled(currentActivity(), 102)) {
            loadWeather()
            }
        }
    }

    private suspend fun loadWeather() {
        viewModel.onEvent(CityAction.LoadingChanged(true))
        val loadStart = SystemClock.elapsedRealtime()

        var cityInfoList: List<CityInfo> =
            LocationGeocoder.findLocations(this, 5)
        val elapsed = SystemClock.elapsedRealtime() - loadStart
        // keep the loading state visible for at least 250 ms
        if (elapsed < 250) {
            delay(250 - elapsed)
        }
        // The selected city is read before loading ends so the picker can mark it.
        val cityInfo = viewModel.uiState.value.selectCityInfo
        viewModel.onEvent(CityAction.LoadingChanged(false))

        // If the lookup finds nothing, the list falls back to at most one cached city, and to an
        // empty list if no city is cached.
        if (cityInfoList.isEmpty()) {
            val cachedCity = WeatherRepository.instance.loadCachedCity()
            cityInfoList = cachedCity?.let { listOf(it) } ?: emptyList()
        }
        // The function is called from the IO dispatcher, but the dialog must be shown on the main
        // thread.
        withContext(Dispatchers.Main) {
            // Copies of the entries are passed, and each one is marked selected when its cacheKey
            // equals the selected city's. With no selected city the comparison is against null, so
            // only an entry whose own cacheKey is null gets marked.
            CityPickerDialog().show(supportFragmentManager, cityInfoList.map {
                it.copy(
                    select = it.cacheKey == cityInfo?.cacheKey
                )
            })
        }
    }
}
