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
import android.app.AlarmManager
import android.app.NotificationManager
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.attrs.ViewIds
import app.forecast.model.TemperatureFormatter
import org.robolectric.shadows.ShadowAlarmManager
import android.content.Context
import android.content.ContextWrapper
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.onAllNodesWithText
import java.util.Locale
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import app.core3.AppContext
import app.forecast.model.WeatherRepository
import app.notification.WeatherNotificationUtils
import app.settings2.AppSettings4
import app.steps.AppSettings
import kotlinx.coroutines.runBlocking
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
import stepcounter.steptracker.pedometer.calorie.ui.LastTap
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
        LastTap.reset()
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

    /** The device's geocoder: two streets of the place it is asked about. */
    @Implements(Geocoder::class)
    class TwoStreetsGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int, listener: Geocoder.GeocodeListener) {
            listener.onGeocode(listOf("Broadway", "Fifth Avenue").map { street ->
                Address(Locale.US).apply {
                    this.latitude = latitude; this.longitude = longitude
                    // long names: the suffixes the names are cleaned of are blank hidden strings, so every cut is made
                    locality = "New York City Area"; adminArea = "State of New York"; thoroughfare = street
                    countryName = "United States"; countryCode = "US"
                }
            })
        }
    }

    @Test
    @Config(shadows = [TwoStreetsGeocoder::class])
    fun aCityPickedInThePickerShowsItsOwnNameAndWeather() {
        val (activity, vm) = open()
        // the device's location: its service (in the app's and the page's context), provider and permission have blank hidden names
        val locations = app.getSystemService(LocationManager::class.java)!!
        for (context in listOf<Context>(app, activity)) {
            val impl = generateSequence(context) { (it as? ContextWrapper)?.baseContext }.last()
            Shadow.extract<ShadowContextImpl>(impl).setSystemService("", locations)
        }
        shadowOf(app).grantPermissions("")
        shadowOf(locations).setProviderEnabled("", true)
        shadowOf(locations).setLastKnownLocation("", Location("").apply { latitude = 40.71; longitude = -74.0; time = System.currentTimeMillis() })

        rule.onNodeWithText("Tokyo").performClick()   // the page's city opens the city picker on the device's places
        awaitMain { rule.onAllNodesWithText("Fifth Avenue", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // the picker's rows drop a tap within 600 ms of the last one (or of the clock's start), however few the waits were
        ShadowSystemClock.advanceBy(Duration.ofMillis(700))
        rule.onNodeWithText("Fifth Avenue", substring = true).performClick()   // the second place
        awaitMain { vm.uiState.value.selectCityInfo?.cityName?.endsWith("-Fifth Avenue") == true && !vm.uiState.value.isLoading }
        val state = vm.uiState.value
        assertTrue(state.hourlyForecastList!!.isNotEmpty() && state.weeklyForecastList!!.isNotEmpty())
        rule.onNodeWithText(state.selectCityInfo!!.cityName).assertExists()
    }

    @Test
    fun aServerThatIsDownShowsTheNetworkErrorAndPickingAgainLoads() {
        val (activity, vm) = open()
        val london = CityInfo(0, "London", "London", "England", "United Kingdom", 51.51, -0.13, "en", "GB")
        server.failNext(3)
        activity.onCitySelected(london, listOf(london))
        awaitMain { ToastManager.getToastsByActivity()[activity.toString()] != null }
        assertEquals("Tokyo", vm.uiState.value.selectCityInfo?.cityName)   // still the stored city

        activity.onCitySelected(london, listOf(london))
        awaitMain { vm.uiState.value.selectCityInfo?.cityName == "London" && vm.uiState.value.weatherInfo != null }
    }

    @Test
    fun todaysAndTomorrowsAlarmsPostTheForecastInTheirNotifications() {
        AppSettings.setTrackingEnabled(false)   // the first-run guide is over
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val forecast = runBlocking {
            AppSettings4.syncEnabledFlow.emit(true)  // the home weather banner was opened
            WeatherRepository.emitWeatherInfo(tokyo.copy().apply { loadTime = System.currentTimeMillis() })
            WeatherNotificationUtils.scheduleAllWeatherAlarms(app)   // as ReminderScheduler.update does
            WeatherRepository.fetchCityWeather(tokyo)
        }
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        fun fire(type: Int, id: Int): Pair<View, View> {
            alarms.fireAlarm(alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.getIntExtra("type", 0) == type })
            MainLooper.awaitMain { manager.getNotification(id) != null }   // PedometerStepReceiver posts it
            val posted = manager.getNotification(id)
            return posted.contentView.apply(app, FrameLayout(app)) to posted.bigContentView.apply(app, FrameLayout(app))
        }
        fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

        val now = forecast.currentWeather!!.currentInfo!!
        val (today, todayExpanded) = fire(35, 15)
        assertEquals("Tokyo", today.text(ViewIds.app_widget_city_name))
        assertEquals(TemperatureFormatter.formatTemp(now.temperatureRounded), today.text(ViewIds.app_widget_temperature) + today.text(ViewIds.app_widget_temperature_unit))
        assertTrue(todayExpanded.text(ViewIds.app_widget_today_weather).contains(TemperatureFormatter.formatTemp(now.temperatureRounded)))

        val tomorrow = forecast.getTomorrowDailyWeather()!!
        val range = "${TemperatureFormatter.convertTemp(tomorrow.minTempRounded)}~${TemperatureFormatter.convertTemp(tomorrow.maxTempRounded)}"
        val (next, nextExpanded) = fire(36, 16)
        assertEquals("Tokyo", next.text(ViewIds.app_widget_city_name_t))
        assertTrue(next.text(ViewIds.app_widget_today_weather_t).contains(range))
        assertTrue(nextExpanded.text(ViewIds.app_widget_today_weather_t).contains(range))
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
            val started = mutableListOf<Intent>()
            awaitMain { generateSequence { shadowOf(app).nextStartedActivity }.toCollection(started).any { it.component?.className == WeatherActivity::class.java.name } }
            val page = started.single { it.component?.className == WeatherActivity::class.java.name }
            // the page opens on the stored city; by JUnit's order this is the first test of its sandbox, so the
            // page's first use of the temperature unit in this process (its store's blocking write) happens here
            lateinit var weather: WeatherActivity
            ActivityScenario.launch<WeatherActivity>(page).onActivity { weather = it }
            val vm = ViewModelProvider(weather)[ItemListViewModel::class.java]
            awaitMain { vm.uiState.value.weatherInfo != null && !vm.uiState.value.isLoading }
            assertEquals("Tokyo", vm.uiState.value.selectCityInfo?.cityName)
        }
    }
}
