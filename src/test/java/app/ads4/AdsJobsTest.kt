package app.ads4

import android.app.Application
import android.content.Context
import android.content.Intent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import android.os.Looper
import adcore.AdSdkLoader
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.pages.BpRecord
import app.prefs.AdPrefs
import java.time.Duration
import iap.SkuRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager
import stepcounter.steptracker.pedometer.calorie.ads.OpenAdLoadingActivity
import stepcounter.steptracker.pedometer.calorie.bp.ui.BpRecordResultActivity
import stepcounter.steptracker.pedometer.calorie.ui.guide.LanguageGuideActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.ManageAccountActivity
import app.iap2.IapManager as PurchaseCache

/**
 * The ads when no ad loads (AdMob, which loads nothing here): the SDKs' start after the consent step, banners, an
 * interstitial, app-open, the language guide's native card. Not under the real MyApp: there a Firebase background
 * task ends the test process after a few seconds (AppStartTest shows MyApp's start reaching AdSdkLoader.init).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsJobsTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** What the ad layer reports through its log channel (a request is logged as "<slot> load"). */
    private val adLog = mutableListOf<String>()

    @Before
    fun listen() {
        ads.tracking.AdManager.callbacks.onLog = { _, message -> synchronized(adLog) { adLog.add(message) } }
        AppContext.setAppContext(app)
        AdPrefs.setCache(app) // as MyApp does
        // the server config lets the bottom banners show (its default keeps them off for the blank channel)
        AdPrefs.setToken(app, "{\"can_show_bottom_banner\": 1}")
    }

    @After
    fun stopListening() {
        ads.tracking.AdManager.callbacks.onLog = null
        PurchaseCache.removePurchase("pedometer_premium")
    }

    private fun idle(seconds: Long) = repeat((seconds * 10).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun requests() = synchronized(adLog) { adLog.count { it.endsWith(" load") } }

    @Test
    fun adSdksStartOnceTheConsentStepHasRunOverTheFirstScreen() {
        AdSdkLoader.init(app) // as MyApp's main process does
        Robolectric.buildActivity(android.app.Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AdSdkLoader.isStarted())
    }

    /** The network's answer when no ad fills (AdMob itself never answers under Robolectric). */
    @Implements(AppOpenAd::class)
    class NoFillAppOpenAd {
        companion object {
            @JvmStatic
            @Implementation
            fun load(context: Context, unit: String, request: AdRequest, orientation: Int, callback: AppOpenAd.AppOpenAdLoadCallback) {
                callback.onAppOpenAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
            }
        }
    }

    @Test
    @Config(shadows = [NoFillAppOpenAd::class], instrumentedPackages = ["com.google.android.gms.ads.appopen"])
    fun appOpenLoadingScreenGoesOnWhenNoAdLoads() {
        val screen = Robolectric.buildActivity(OpenAdLoadingActivity::class.java).setup().get()
        idle(10)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aNotificationsAppOpenAdStartsItsLoadingScreenFromTheMainThreadShortlyAfterTheScreenShows() {
        AdPrefs.setToken(app, "{\"can_show_open_ad\": 1}") // the server config lets app-open ads show (the blank channel's default does not)
        val screen = Robolectric.buildActivity(ManageAccountActivity::class.java).setup().get()
        AppOpenAdManager.setPendingLoad(true) // as a tapped notification does
        AppOpenAdManager.tryShowAd(screen) // as MyApp does when the screen resumes

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        assertEquals(OpenAdLoadingActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
        OpenAdLoadingActivity.setActive(false)
    }

    @Test
    fun aScreensBannerIsAskedForAndItsSlotStaysEmptyWhenNoneLoads() {
        val screen = Robolectric.buildActivity(ManageAccountActivity::class.java).setup().get()
        idle(5)
        assertEquals(1, requests())
        assertFalse(screen.adVisibleState.value)
    }

    @Test
    fun aPremiumUserIsAskedForNoBanner() {
        SkuRegistry.addSubsSkus("pedometer_premium") // the app's product list, as MyApp fills it
        PurchaseCache.addPurchase("pedometer_premium", System.currentTimeMillis(), "token", "order")
        val screen = Robolectric.buildActivity(ManageAccountActivity::class.java).setup().get()
        idle(5)
        assertEquals(0, requests())
        assertFalse(screen.adVisibleState.value)
    }

    @Test
    fun leavingAScreenThatAsksForAnInterstitialGoesOnWhenNoneIsLoaded() {
        val intent = Intent(app, BpRecordResultActivity::class.java)
            .putExtra(BpRecordResultActivity.TAG, BpRecord(systolic = 120, diastolic = 80, pulse = 70))
        val screen = Robolectric.buildActivity(BpRecordResultActivity::class.java, intent).setup().get()
        val before = requests()

        @Suppress("DEPRECATION")
        screen.onBackPressed()

        assertTrue(screen.isFinishing)
        assertTrue(requests() > before) // none was ready: one is asked for the next time
    }

    @Test
    fun theLanguageGuidesNativeCardStaysEmptyWhenNoAdLoads() {
        val guide = Robolectric.buildActivity(LanguageGuideActivity::class.java).setup().get()
        idle(5)
        assertFalse(NativeAdSlot.isAdLoaded)
        assertFalse(guide.window.decorView.holds { it is UnifiedNativeAdView || it is AdView })
    }

    private fun View.holds(match: (View) -> Boolean): Boolean =
        match(this) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).holds(match) })
}
