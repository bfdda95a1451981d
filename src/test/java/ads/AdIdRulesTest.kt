package ads

import android.app.Application
import android.telephony.TelephonyManager
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import adunits.BannerAd
import app.carrier.CarrierConfig
import app.debug.DebugFlags
import app.prefs.AdPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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

    @Test
    fun aDeviceWithoutASimGetsNoRewardedUnit() {
        // the server config offers a rewarded unit (the slot's key is a hidden, blank string in this build)
        val config = """{"":["am1-v-ca-app-pub-3940256099942544/5224354917"]}"""
        AdPrefs.putString(app, AdConfigCodec.prefKey(app.packageName), Base64.encodeToString(config.toByteArray(), Base64.NO_WRAP))
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        assertEquals("", CarrierConfig.getFallbackValue(app))
    }

    /** Reading the ad tables in a build that is not debuggable leaves ad debugging (test devices, extra ad logs) off. */
    @Test
    fun theAdTablesLeaveAdDebuggingOffInAReleaseBuild() {
        CarrierConfig.getPrimaryValue(app)
        assertFalse(DebugFlags.isDebug)
    }
}
