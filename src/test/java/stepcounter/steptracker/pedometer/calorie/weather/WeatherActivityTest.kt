package stepcounter.steptracker.pedometer.calorie.weather

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import android.Manifest
import android.app.NotificationManager
import android.content.Context
import app.core3.AppContext
import app.forecast.model.WeatherRepository
import app.notification.WeatherNotificationUtils
import app.settings2.AppSettings4
import app.steps.AppSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf
import app.forecast.model.ItemListViewModel
import app.geo.CityInfo
import app.toast.ToastManager
import network.ServerConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import settings.AppConfig
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity
import weatherserver.WeatherStubServer

/**
 * The weather page (jobs 1 and 4): a city picked on the city picker gets its weather from the server;
 * the home screen's weather banner (job 2); and the weather notifications of the chosen city (job 3).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: WeatherStubServer
    private val tokyo = CityInfo(0, "Tokyo", "Tokyo", "Tokyo", "Japan", 35.68, 139.65, "en", "JP")

    @Before
    fun setUp() {
        AppContext.setAppContext(app)
        server = WeatherStubServer()
        ServerConfig.weatherServerUrl = server.url()
        // a city stored before (with no city the page asks for the location permission, a blank hidden name)
        runBlocking { AppSettings4.userTokenFlow.emit(""); WeatherRepository.emitWeatherInfo(tokyo) }
    }

    @After
    fun tearDown() {
        ServerConfig.weatherServerUrl = null
        server.close()
    }

    private fun awaitMain(done: () -> Boolean) = MainLooper.awaitMain {
        rule.mainClock.advanceTimeBy(50)
        done()
    }

    private fun open(): Pair<WeatherActivity, ItemListViewModel> {
        lateinit var activity: WeatherActivity
        ActivityScenario.launch<WeatherActivity>(Intent(app, WeatherActivity::class.java)).onActivity { activity = it }
        val vm = ViewModelProvider(activity)[ItemListViewModel::class.java]
        awaitMain { vm.uiState.value.weatherInfo != null && !vm.uiState.value.isLoading }   // the stored city's weather
        return activity to vm
    }

    @Test
    fun aPickedCityShowsItsWeather() {
        val (activity, vm) = open()
        activity.onCitySelected(tokyo, listOf(tokyo))   // the city picker's answer
        awaitMain { vm.uiState.value.selectCityInfo?.cityName == "Tokyo" && vm.uiState.value.weatherInfo != null }
        val state = vm.uiState.value
        assertTrue(state.hourlyForecastList!!.isNotEmpty() && state.weeklyForecastList!!.isNotEmpty())
        rule.onNodeWithText("Tokyo").assertExists()
    }

    @Test
    fun aServerThatIsDownShowsTheNetworkErrorAndPickingAgainLoads() {
        val (activity, vm) = open()
        server.failNext(3)
        activity.onCitySelected(tokyo, listOf(tokyo))
        awaitMain { ToastManager.getToastsByActivity()[activity.toString()] != null }
        assertTrue(vm.uiState.value.selectCityInfo?.cityName != "Tokyo")

        activity.onCitySelected(tokyo, listOf(tokyo))
        awaitMain { vm.uiState.value.selectCityInfo?.cityName == "Tokyo" && vm.uiState.value.weatherInfo != null }
    }

    @Test
    fun todaysAndTomorrowsNotificationsAreBuiltFromTheForecast() = runBlocking {
        AppSettings.setTrackingEnabled(false)   // the first-run guide is over
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppSettings4.syncEnabledFlow.emit(true)  // the home weather banner was opened
        WeatherRepository.emitWeatherInfo(tokyo.copy().apply { loadTime = System.currentTimeMillis() })
        WeatherNotificationUtils.showCurrentWeatherNotification(app)
        WeatherNotificationUtils.showTomorrowWeatherNotification(app)
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertNotNull(posted.getNotification(15))
        assertNotNull(posted.getNotification(16))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theHomeBannerShowsTheCurrentWeatherAndOpensTheWeatherPage() {
        runBlocking { AppConfig.showedSwitchDateTips.emit(true); AppConfig.showMainTrackerTips.emit(false) } // a returning user
        rule.mainClock.autoAdvance = false // the home page's animations loop
        ActivityScenario.launch(MainNewActivity::class.java).use { scenario ->
            lateinit var home: MainNewActivity
            scenario.onActivity { home = it }
            awaitMain { home.getViewModel().uiState.value.homeState.homeWeatherInfo != null }
            val city = runBlocking { WeatherRepository.loadCachedCity()!! }
            val temperature = runBlocking { WeatherRepository.fetchCityWeather(city) }.currentWeather!!.currentInfo!!.temperatureRounded
            rule.onNodeWithText("$temperature\u00b0").performClick()
            awaitMain { true }
            val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
            assertTrue("started $started", WeatherActivity::class.java.name in started)
        }
    }
}
