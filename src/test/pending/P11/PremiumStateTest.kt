// Waiting for the names that app.iap.PurchaseManager and app.iap2.IapManager still miss (P01, P02,
// P03, P14): move to src/test/java/app/iap/ once they compile. Not a source root until then.
package app.iap

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.ads4.AdManager
import app.ads4.NewUserBannerAd
import app.core3.AppContext
import iap.SkuRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The purchase check: unpaid unless the purchase cache holds a product; it decides who gets ads. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PremiumStateTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        AppContext.setAppContext(app)
        SkuRegistry.addSubsSkus("pedometer_premium")
        app.iap2.IapManager.removePurchase("pedometer_premium")
    }

    @Test
    fun unpaidByDefaultSoAdsAreAskedFor() {
        assertFalse(PurchaseManager.isBillingAvailable())
        assertFalse(AdManager.shouldHideAds(app))
    }

    @Test
    fun aPurchaseInTheCacheMakesThePremiumStateAndNoAdIsLoaded() {
        app.iap2.IapManager.addPurchase("pedometer_premium", System.currentTimeMillis(), "token", "order")

        assertTrue(PurchaseManager.isBillingAvailable())
        assertTrue(AdManager.shouldHideAds(app))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answers = mutableListOf<Boolean>()
        NewUserBannerAd.loadAd(activity) { answers.add(it) }
        assertEquals(emptyList<Boolean>(), answers)
        assertFalse(NewUserBannerAd.hasAdView)
    }

    @Test
    fun aProductNotOfTheAppsListIsNoEntitlement() {
        app.iap2.IapManager.addPurchase("other_app_product", System.currentTimeMillis(), "token", "order")
        assertFalse(PurchaseManager.isBillingAvailable())
    }
}
