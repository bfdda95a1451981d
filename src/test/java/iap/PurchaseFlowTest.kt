package iap

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.billing.BillingError
import app.billing.PurchaseQueryCallback
import app.core3.AppContext
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper.awaitMain
import app.iap2.IapManager as PurchaseCache

/** The purchase flow on the real Play Billing library, which finds no store here: it ends unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseFlowTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val sku = "pedometer_premium"

    @Before
    fun setUp() {
        AppContext.setAppContext(app)
        SkuRegistry.addSubsSkus(sku)
    }

    @Test
    fun aPurchaseStartedWithoutAStoreEndsUnpaid() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val outcomes = mutableListOf<String>()
        IapManager.getInstance().startPurchase(activity, sku, "", "", object : PurchaseCallback {
            override fun onSuccess(purchases: List<Purchase>?) { outcomes.add("paid") }
            override fun onError(error: BillingError) { outcomes.add("error") }
        })
        awaitMain { outcomes.isNotEmpty() }

        assertEquals(listOf("error"), outcomes)
        assertFalse(PurchaseCache.isPurchased(sku))
    }

    @Test
    fun theStoreQueryFindsNoPurchaseSoTheCacheStaysUnpaid() {
        val answers = mutableListOf<String>()
        IapManager.getInstance().queryPurchasesWithCallback(app, object : PurchaseQueryCallback {
            override fun onInitFailed(reason: String?) { synchronized(answers) { answers.add("no store") } }
            override fun onQueryFailed(error: String) { synchronized(answers) { answers.add("failed") } }
            override fun onQueryResult(list: ArrayList<Purchase>?) { synchronized(answers) { answers.add("found ${list?.size}") } }
        })
        awaitMain { synchronized(answers) { answers.isNotEmpty() } }

        assertEquals(listOf("no store"), synchronized(answers) { answers.toList() })
        assertFalse(PurchaseCache.isPurchased(sku))
    }

    @Test
    fun onlyAPurchaseInTheCacheCountsAndItCanBeTakenBack() {
        assertFalse(PurchaseCache.isPurchased(sku))
        PurchaseCache.addPurchase(sku, 1_000L, "token", "order")
        assertTrue(PurchaseCache.isPurchased(sku))
        assertEquals("token", PurchaseCache.getPurchaseToken())
        PurchaseCache.removePurchase(sku)
        assertFalse(PurchaseCache.isPurchased(sku))
    }
}
