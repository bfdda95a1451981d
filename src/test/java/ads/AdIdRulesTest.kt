package ads

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import adunits.BannerAd
import app.prefs.AdPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Which ad unit a slot asks for, and how often: the built-in unit without a server config; the stored rates. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdIdRulesTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun withoutAServerConfigTheBannerUsesItsBuiltInUnit() {
        val builtIn = BannerAd(app, "ca-app-pub-3940256099942544/6300978111")
        assertEquals(builtIn.getUS_ID(), AdIdResolver.resolveBannerId(app, "main_banner", builtIn, "pub"))
    }

    @Test
    fun storedRatesDecideWhetherAnIdIsUsed() {
        AdPrefs.putString(app, "ad_config_rate", """{"main_banner":{"never":0,"always":10000}}""")
        assertFalse(RateConfig.shouldShow(app, "main_banner", "never"))
        assertTrue(RateConfig.shouldShow(app, "main_banner", "always"))
        assertTrue(RateConfig.shouldShow(app, "main_banner", "unlisted"))
    }
}
