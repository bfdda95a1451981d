/*
 * Builds a debug Compose screen of checkboxes and tappable text rows that exercise settings,
 * billing and in-app-purchase flows. PaywallContent lays out one scrolling column, and each row
 * hands the LocalContext to a private helper. Every helper except queryPurchases returns silently
 * unless that context is a FragmentActivity, which the helpers use for startActivity or its
 * supportFragmentManager. Purchase rows delegate to PurchaseManager, BillingClientManager and
 * IapManager, and the consume path touches IapManager only after a success callback.
 */
package app.debug

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.billing.BillingClientManager
import app.consume.ConsumeListener
import app.core3.AppContext
import app.dialog.ConfirmDialogFragment
import app.dialog.PriceDialogFragment
import app.events2.openShare
import app.iap.PurchaseManager
import app.iap2.IapManager
import app.steps.ErrorReporter
import app.settings3.AppSettings
import app.toast.ToastHelper
import app.util2.IntentBuilder
import app.utils.ToastUtils
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity2
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity3
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapFunctionActivity

@Composable
fun PaywallContent() {
    val context = LocalContext.current

    val scope = rememberCoroutineScope()
    // Read from AppSettings once, on first composition, then kept across recompositions; the
    // checkbox writes both the setting and this state, so the box redraws without re-reading the
    // setting.
    val wifiOnly = remember { mutableStateOf(AppSettings.instance.wifiOnly) }

    val scrollState = rememberScrollState()

    // ★ 只给 Column 上滚动
    Column(
        Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState),        // ⭐ 滚动只加在这里
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        LabeledCheckbox(
            label = StringDecoder.decode("", ""),
            checked = readFlag(wifiOnly),
            onCheckedChange = {
                AppSettings.instance.wifiOnly = it
                setFlag(wifiOnly, it)
            }
        )

        // Until the flow delivers a value, collectAsState yields the initial false, so the box can
        // show unchecked for a frame even when the stored policy is on.
        val syncPolicy =
            AppSettings.instance.syncPolicy.collectAsState(initial = false).value

        LabeledCheckbox(
            label = StringDecoder.decode("", ""),
            checked = syncPolicy,
            onCheckedChange = {
                scope.launch(Dispatchers.IO) {
                    // Emits the inverse of the value collected at this composition, so a tap flips
                    // whatever the box currently shows; running on IO keeps the emit off the UI
                    // thread.
                    AppSettings.instance.syncPolicy.emit(!syncPolicy)
                }
            }
        )

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { showDialog(context) })

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { restorePurchases(context) })

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { showContactDialog(context) }
        )

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { queryPurchases(context) })

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openIapActivity2(context) })

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openIapActivity3(context) })

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openIapActivity(context) })

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openFunctionIapScreen(context) })

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openFunctionIap(context) })

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { shareApp(context) })

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { toastShareText(context) })
    }
}

/**
 * Assigning value notifies Compose, so the checkbox reading this state through readFlag
 * recomposes.
 */
private fun setFlag(
    wifiOnly: MutableState<Boolean>,
    b: Boolean
) {
    wifiOnly.value = b
}

private fun readFlag(wifiOnly: MutableState<Boolean>): Boolean {
    return wifiOnly.value
}

private fun openIapActivity3(context: Context) {
    // With an application or other non-FragmentActivity context, the tap does nothing; the same
    // guard opens the other launch and dialog helpers.
    if (context !is FragmentActivity) return
    context.startActivity(
        IntentBuilder.createIntent(
            context,
            IapActivity3::class.java
        )
    )
}

private fun openIapActivity2(context: Context) {
    if (context !is FragmentActivity) return
    context.startActivity(
        IntentBuilder.createIntent(
            context,
            IapActivity2::class.java
        )
    )
}

private fun openIapActivity(context: Context) {
    if (context !is FragmentActivity) return
    context.startActivity(
        IntentBuilder.createIntent(
            context,
            IapActivity::class.java
        )
    )
}

private fun showDialog(context: Context) {
    if (context !is FragmentActivity) return
    // The pair's second is turned into a float string before display, so if it is 3 the dialog
    // receives "3.0", while first passes through unchanged.
    val priceR = PurchaseManager.getProductPrice()
    val fragment = ConfirmDialogFragment()
    fragment.showDialog(
        context.supportFragmentManager,
        priceR.second.toFloat().toString(),
        priceR.first
    )
}

private fun shareApp(context: Context) {
    if (context !is FragmentActivity) return
    // ResourceIds.shareTitle is passed as the share title to openShare, which runs on the
    // activity.
    context.openShare(ResourceIds.shareTitle)
}

private fun toastShareText(context: Context) {
    if (context !is FragmentActivity) return
    // The toast uses the application context, and its text is the shareContent resource formatted
    // with one decoded argument.
    ToastHelper.show(
        context.applicationContext,
        AppContext.get().getString(ResourceIds.shareContent, StringDecoder.decode("", "")) + ""
    )
}

/**
 * Launches IapFunctionActivity, the same screen openFunctionIapScreen starts.
 */
private fun openFunctionIap(context: Context) {
    if (context !is FragmentActivity) return
    context.startActivity(
        IntentBuilder.createIntent(
            context,
            IapFunctionActivity::class.java
        )
    )
}

private fun openFunctionIapScreen(context: Context) {
    if (context !is FragmentActivity) return
    context.startActivity(
        IntentBuilder.createIntent(
            context,
            IapFunctionActivity::class.java
        )
    )
}

private fun showContactDialog(context: Context) {
    if (context !is FragmentActivity) return
    // The pair is forwarded as-is: first and second become the dialog's second and third
    // arguments, after the fragment manager.
    val yearlyPriceWithDefaults = PurchaseManager.getYearlyPriceWithDefaults()
    val dialog = PriceDialogFragment()
    dialog.show(
        context.supportFragmentManager,
        yearlyPriceWithDefaults.first,
        yearlyPriceWithDefaults.second,
        StringDecoder.decode("", "")
    )
}

private fun restorePurchases(context: Context) {
    if (context !is FragmentActivity) return
    // Only PurchaseManager.releaseBilling runs here, with the activity; no purchase lookup happens
    // in this helper.
    PurchaseManager.releaseBilling(context)
}

private fun queryPurchases(context: Context) {
    // Vibration is switched off in settings before the purchase history query starts.
    AppSettings.instance.setVibration(false)
    PurchaseManager.queryPurchaseHistory(
        context as Activity,
        { purchases ->
            var p: Purchase? = null
            // Purchases are scanned in the order delivered and the loop stops at the first whose
            // products list contains the decoded id; if none matches, p stays null and null is
            // what consume receives.
            for (purchase in purchases) {
                if (purchase.products.contains(StringDecoder.decode("", ""))) {
                    p = purchase
                    break
                }
            }
            BillingClientManager.getInstance()
                .consume(context, p, object : ConsumeListener {
                    // Informational messages from the consume call are ignored.
                    override fun onMessage(objects: String) {
                    }

                    override fun onFailure(objects: String) {
                        // A failed consume only shows a toast; IapManager keeps its record.
                        ToastUtils.show(context, StringDecoder.decode("", ""))
                    }

                    // Only after a confirmed consume is the event reported and the decoded product
                    // removed from IapManager, so a failure leaves local purchase state untouched.
                    override fun onSuccess() {
                        ErrorReporter.report(StringDecoder.decode("", ""))
                        IapManager.removePurchase(StringDecoder.decode("", ""))
                    }
                })
        }
    )
}
