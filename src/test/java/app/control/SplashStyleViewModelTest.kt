package app.control

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import settings.AppConfig

/**
 * The splash style page's view model (WeatherViewModel on base.AppViewModel): it opens on the stored
 * style, a pick changes only the current style (so the page can tell a change when it closes), and
 * a recreated page gets the picked style back from the saved state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashStyleViewModelTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        AppContext.setAppContext(app)
        AppConfig.clear()
    }

    private fun WeatherViewModel.awaitLoaded(stored: Int) {
        val until = System.currentTimeMillis() + 60_000
        while (state.value.initial != stored && System.currentTimeMillis() < until) Thread.sleep(10)
    }

    @Test
    fun opensOnTheStoredStyleAndAPickChangesOnlyTheCurrentOne() {
        runBlocking { AppConfig.settingsSplashStyleFlow.emit(SplashStyle.Classic.value) }
        val viewModel = WeatherViewModel(app, SavedStateHandle())
        viewModel.awaitLoaded(SplashStyle.Classic.value)
        assertEquals(WeatherState(SplashStyle.Classic.value, SplashStyle.Classic.value), viewModel.state.value)

        viewModel.onEvent(PageEvent2.PageChanged(SplashStyle.DailyWeather.value))

        assertEquals(WeatherState(SplashStyle.DailyWeather.value, SplashStyle.Classic.value), viewModel.uiState.value)
    }

    @Test
    fun aRecreatedPageStartsFromTheSavedState() {
        runBlocking { AppConfig.settingsSplashStyleFlow.emit(SplashStyle.DailyWeather.value) }
        val handle = SavedStateHandle()
        val first = WeatherViewModel(app, handle)
        first.awaitLoaded(SplashStyle.DailyWeather.value)
        first.onEvent(PageEvent2.PageChanged(SplashStyle.Classic.value))

        val again = WeatherViewModel(app, handle)

        assertEquals(SplashStyle.Classic.value, again.stateFlow.value.current)
    }
}
