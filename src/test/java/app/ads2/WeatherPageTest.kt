package app.ads2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.forecast.model.CityAction
import app.forecast.model.TemperatureFormatter
import app.forecast.model.WeatherHeaderInfo
import app.forecast.model.WeatherState
import app.geo.CityInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The weather page drawn from its state: it shows the city and today's temperature, and its city
 * and unit buttons send the events the activity acts on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherPageTest {
    @get:Rule
    val rule = createComposeRule()

    private val city = CityInfo(cityName = "Oslo", originCityName = "Oslo", stateName = "", countryName = "NO",
        latitude = 59.9, longitude = 10.7, language = null, countryCode = "NO")
    private val header = WeatherHeaderInfo("", "21", "", "", "", 0, "", "")

    @Before
    fun setUp() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext<Application>())
        TemperatureFormatter.getCache(4096)
    }

    private fun draw(): MutableList<CityAction> {
        val events = mutableListOf<CityAction>()
        rule.setContent { ShowAdBanner(WeatherState(selectCityInfo = city, headerInfo = header), { events += it }) {} }
        rule.waitForIdle()
        return events
    }

    @Test
    fun cityOpensThePickerAndUnitSwitchesToTheOther() {
        val events = draw()
        rule.onNodeWithText("21", substring = true).assertExists()
        rule.onNodeWithText("Oslo").performClick()
        rule.onNodeWithText("unitCelsius").performClick()
        assertTrue(CityAction.Start in events)
        assertEquals(CityAction.SwitchTempUnit(4097), events.last())
    }
}
