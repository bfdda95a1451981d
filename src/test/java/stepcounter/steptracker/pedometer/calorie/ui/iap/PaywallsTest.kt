package stepcounter.steptracker.pedometer.calorie.ui.iap

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performSemanticsAction
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import app.dialog.PriceDialogFragment
import app.dialog.PriceDialogFragment2
import app.iap.DiscountViewModel
import app.iap.PurchaseManager
import app.iap.SubscriptionViewModel
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stepcounter.steptracker.pedometer.calorie.ui.LastTap
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity

/**
 * The other paywalls as the user meets them: each shows the plans and prices its view model builds,
 * choosing a plan starts the purchase, which ends unpaid here (the sheet to try again opens), and
 * the choice made in their dialogs is handed back to the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaywallsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        AppContext.setAppContext(app)
        LastTap.reset()
        // the device is online: the purchase reaches Play Billing
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        // and has no Play Store: Play Billing cannot bind its service
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND")
    }

    private fun <A : FragmentActivity> open(cls: Class<A>, intent: Intent = Intent(app, cls)): A {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // the app's buttons drop a tap within 600 ms of the last one (or of the clock's start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.waitForIdle()
        return activity
    }

    /** The purchase runs on Play Billing's own threads (finding no store can take many seconds, more on a busy machine); the failure comes back to the main thread. */
    private fun awaitMain(done: () -> Boolean): Boolean {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(100)
        }
        return false
    }

    /** A tap as the screen's click handler receives it (the buttons sit below the test window's fold). */
    private fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

    private fun FragmentActivity.shows(cls: Class<*>) = supportFragmentManager.fragments.any { cls.isInstance(it) }

    @Test
    fun paywall2ShowsBothPlansAndItsYearlyPurchaseEndsUnpaid() {
        val paywall = open(IapActivity2::class.java)
        compose.onNodeWithText("plan_yearly").assertExists()
        compose.onNodeWithText("plan_monthly").assertExists()
        // no store here: the monthly plan carries the code's own default price
        assertEquals("4.49", ViewModelProvider(paywall)[SubscriptionViewModel::class.java].state.value.monthPrice)

        compose.onNodeWithText("CONTINUE_TEXT").tap()

        assertTrue(awaitMain { paywall.shows(PriceDialogFragment2::class.java) })
        assertFalse(PurchaseManager.isBillingAvailable())
    }

    @Test
    fun paywall3ChoosingThePlanStartsThePurchaseWhichEndsUnpaid() {
        val paywall = open(IapActivity3::class.java)
        compose.onNodeWithText("iap_plan_first_title").assertExists()
        compose.onNodeWithText("iap_plan_second_title").assertExists()

        compose.onNodeWithText("IAP_CONTINUE").tap()

        assertTrue(awaitMain { paywall.shows(PriceDialogFragment2::class.java) })
        assertFalse(PurchaseManager.isBillingAvailable())
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    private fun closesOnItsCloseIcon(cls: Class<out FragmentActivity>) {
        val paywall = open(cls)
        compose.onAllNodes(hasClickAction())[0].tap() // the close icon, first on the screen
        compose.waitForIdle()
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun paywall2ClosesOnItsCloseIcon() = closesOnItsCloseIcon(IapActivity2::class.java)

    @Test
    fun paywall3ClosesOnItsCloseIcon() = closesOnItsCloseIcon(IapActivity3::class.java)

    @Test
    fun featurePaywallsYearlyPlanStartsThePurchaseWhichEndsUnpaid() {
        val paywall = open(IapFunctionActivity::class.java)
        compose.onNodeWithText("plan_monthly").assertExists()

        compose.onNodeWithText("plan_yearly").tap()

        assertTrue(awaitMain { paywall.shows(PriceDialogFragment2::class.java) })
        assertFalse(PurchaseManager.isBillingAvailable())
    }

    @Test
    fun discountDialogsOfferStartsThePurchaseAndOnFailureOpensThePaywall() {
        val dialog = open(IapDiscountDialogActivity::class.java)
        awaitMain { ViewModelProvider(dialog)[DiscountViewModel::class.java].state.value.discountMonthPrice.isNotEmpty() }
        // no store here: the offer carries the code's own default discounted price
        assertEquals("1.75", ViewModelProvider(dialog)[DiscountViewModel::class.java].state.value.discountMonthPrice)

        compose.onNodeWithText("iap_discount_button_title").tap()

        assertTrue(awaitMain { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(IapActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertFalse(PurchaseManager.isBillingAvailable())
    }

    @Test
    fun retentionPriceDialogHandsTheChoiceBackToThePaywall() {
        // an entry that asks for the retention dialog (its extra's name is a hidden string)
        val paywall = open(IapActivity2::class.java, Intent(app, IapActivity2::class.java).putExtra("", true))
        compose.onAllNodes(hasClickAction())[0].tap() // the close icon
        compose.waitForIdle()
        assertTrue(awaitMain { paywall.shows(PriceDialogFragment::class.java) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        compose.onNodeWithText("actionText").tap() // the dialog's close action: no offer

        // the paywall goes on to the main screen (the guide's next step) and closes
        assertEquals(MainNewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(paywall.isFinishing)
        assertFalse(PurchaseManager.isBillingAvailable())
    }
}
