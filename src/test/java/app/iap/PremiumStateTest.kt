package app.iap

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.ads4.AdManager
import app.core3.AppContext
import iap.SkuRegistry
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.iap2.IapManager as PurchaseCache

/** The purchase check: unpaid unless the purchase cache holds a product of the app's own lists; it decides who gets ads. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PremiumStateTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        AppContext.setAppContext(app)
        SkuRegistry.addSubsSkus("pedometer_premium")
    }

    @After
    fun tearDown() {
        PurchaseCache.removePurchase("pedometer_premium")
        PurchaseCache.removePurchase("other_app_product")
    }

    @Test
    fun unpaidByDefaultSoAdsAreAskedFor() {
        assertFalse(PurchaseManager.isBillingAvailable())
        assertFalse(AdManager.shouldHideAds(app))
    }

    @Test
    fun aPurchaseInTheCacheMakesThePremiumStateAndHidesTheAds() {
        PurchaseCache.addPurchase("pedometer_premium", System.currentTimeMillis(), "token", "order")
        assertTrue(PurchaseManager.isBillingAvailable())
        assertTrue(AdManager.shouldHideAds(app))
    }

    @Test
    fun aProductNotOfTheAppsListIsNoEntitlement() {
        PurchaseCache.addPurchase("other_app_product", System.currentTimeMillis(), "token", "order")
        assertFalse(PurchaseManager.isBillingAvailable())
    }
}
