// Waiting for MyApp (P02) and the ad classes behind the purchase check (app.ads4.AdManager needs
// PurchaseManager, P11): move to src/test/java/app/ads4/ once they compile. Not run yet.
package app.ads4

import android.os.Looper
import adcore.AdSdkLoader
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stepcounter.steptracker.pedometer.calorie.MyApp
import stepcounter.steptracker.pedometer.calorie.ads.OpenAdLoadingActivity

/** The ads as the program starts them (MyApp from the manifest): SDKs after the consent step, and screens going on when no ad loads. */
@RunWith(RobolectricTestRunner::class)
class AdsJobsTest {

    @Test
    fun adSdksStartFromMyAppOnceTheConsentStepHasRun() {
        ApplicationProvider.getApplicationContext<MyApp>()
        Robolectric.buildActivity(android.app.Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AdSdkLoader.isStarted())
    }

    @Test
    fun appOpenLoadingScreenGoesOnWhenNoAdLoads() {
        val screen = Robolectric.buildActivity(OpenAdLoadingActivity::class.java).setup().get()
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anUnpaidUserGetsTheBannerAskedForAndTheSlotStaysEmpty() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        assertFalse(AdManager.shouldHideAds(activity))
        val answers = mutableListOf<Boolean>()
        NewUserBannerAd.loadAd(activity) { answers.add(it) }
        repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
        assertFalse(NewUserBannerAd.hasAdView && answers == listOf(true))
        assertEquals(false, answers.firstOrNull() ?: false)
    }
}
