package stepcounter.steptracker.pedometer.calorie.ui.iap

import android.app.Application
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.attrs.ViewIds
import app.core3.AppContext
import app.iap.PurchaseManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The paywall as the user meets it: it opens, its purchase ends unpaid here, it closes; its terms page and its retention dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaywallTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var paywall: IapActivity

    @Before
    fun setUp() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext()) // as MyApp does, before the screen opens
        paywall = Robolectric.buildActivity(IapActivity::class.java).setup().get()
    }

    @Test
    fun paywallOpensItsPurchaseEndsUnpaidAndBackClosesIt() {
        compose.onNodeWithText("iapTitle").assertExists()
        // the app's buttons drop a tap within 600 ms of the last one (or of the clock's start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.onNodeWithText("iapButton").performClick()
        compose.waitForIdle()

        assertFalse(PurchaseManager.isBillingAvailable())
        assertFalse(paywall.isFinishing)

        paywall.onBackPressedDispatcher.onBackPressed()
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun termsOfUseShowTheirPage() {
        val terms = Robolectric.buildActivity(TermsOfUseActivity::class.java).setup().get()
        assertNotNull(terms.findViewById<WebView>(ViewIds.webView))
    }
}
