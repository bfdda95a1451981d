/*
 * Builds a scrollable Compose column of tappable rows that either forward a DebugEvent to the
 * caller's onEvent callback or open a dialog fragment, consent form or activity directly with
 * fixed sample arguments. Dialog rows take the Context from LocalContext, require it to be a
 * FragmentActivity, and hand its support FragmentManager to each dialog's own show method. Two
 * rows launch coroutines in the composition-bound scope, doing preference or subscription reads on
 * Dispatchers.IO and then showing UI back on the scope's own dispatcher. Dialogs that demand
 * callbacks receive the listener classes from this package, whose methods are empty.
 */
package app.debug

import android.content.Context
import android.os.SystemClock
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import app.attrs.StringDecoder
import app.bloodpressure.dialog.AlarmDialog
import app.bloodpressure.dialog.BpRecordDialog
import app.bloodpressure.dialog.DatePickerDialog
import app.bloodpressure.dialog.OverlayPermissionDialogFragment
import app.bloodpressure.dialog.PermissionRequestDialog
import app.bloodpressure.dialog.TimedDialogFragment
import app.citypicker.CityPickerDialog
import app.citypicker.ConfirmDialog
import app.citypicker.RetryDialog
import app.data.HeartRateInfo
import app.dialog.PriceDialogFragment2
import app.dialog.PriceDialogFragment
import app.dialog.ConfirmDialogFragment as ProductPriceDialogFragment
import app.dialog2.ComboDialogFragment
import app.dialog2.ComposeDialogFragment
import app.dialog2.CountdownDialogFragment
import app.dialog2.CountdownDialogFragment2
import app.dialog2.PhotoSheetDialog
import app.dialog2.ValueDialogFragment
import app.dialog3.DailyReportDialog
import app.editstep.ItemListDialog
import app.editstep.SelectionDialog
import app.geo.CityFactory
import app.goal.state.SmartStepGoalManager
import app.iap.PurchaseManager
import app.main.KeepAliveDialogParamData
import app.pages.BpRecord
import app.permission.ActivityPermissionDialog
import app.permission.PermissionDialog
import app.settings.ConfirmDialogFragment
import app.settings.ConsentDialogFragment
import app.settings.CounterDialogFragment
import app.settings.LoadingDialogFragment
import app.ui.ConfirmDialogFragment2 as NonCancelableDialogFragment
import app.settings.PickerFragment
import app.settings.ReminderDialogFragment
import app.settings.ResultHostFragment
import app.settings.SliderSheet
import app.settings.StateDialogFragment
import app.settings.TimeoutDialogFragment
import app.settings2.PrefFlows
import app.steps.RatingPrompt
import app.steps.StepUtils
import consent.ConsentManager
import heartrate.ui.CameraPermissionDialog
import heartrate.ui.HeartRateDeleteDialog
import heartrate.ui.HeartRateNewRecordDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.ui.debug.DebugEvent
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapDiscountDialogActivity

/**
 * Entry point of the debug screen; onEvent receives the DebugEvent rows, while every other row
 * acts on the current Context itself.
 */
@Composable
fun DebugScreen(onEvent: (DebugEvent) -> Unit) {
    // If this Context is not itself a FragmentActivity, every row whose helper checks for one
    // silently does nothing when tapped.
    val context = LocalContext.current
    // The scope is tied to this composition, so coroutines started by the two launch rows are
    // cancelled if DebugScreen leaves composition before they finish, and their UI is then never
    // shown.
    val coroutineScope = rememberCoroutineScope()
    // The column of dozens of rows is taller than a screen, so verticalScroll with a remembered
    // ScrollState keeps lower rows reachable and preserves the scroll offset across
    // recompositions.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // Each row's label comes from StringDecoder.decode; this first row stores a start
        // timestamp if none exists and then opens IapDiscountDialogActivity.
        ClickableText(text = StringDecoder.decode("", ""), onClick = { launchIapDiscountActivity(context, coroutineScope) })
        // Rows calling invokeDebugItem helpers never touch the Context; they only pass a
        // DebugEvent up to whoever supplied onEvent.
        ClickableText(text = StringDecoder.decode("", ""), onClick = { invokeDebugItemZ(onEvent) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { invokeDebugItemO(onEvent) })
        // Calls RatingPrompt directly with the Context and no FragmentActivity check, unlike the
        // dialog rows.
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showToastZ(context) })
        // This row and the next two open the consent form with the int arguments 1, 0 and 3
        // respectively.
        ClickableText(text = StringDecoder.decode("", ""), onClick = { openDebugPanel(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { openDebugPanelTwo(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { openDebugPanelThree(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { invokeDebugItemY(onEvent) })
        // This row and the next send ShowFeedbackDialog with false and then true, so the host can
        // be tried with both flag values.
        ClickableText(text = StringDecoder.decode("", ""), onClick = { invokeDebugItemPFalse(onEvent) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { invokeDebugItemPTrue(onEvent) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { invokeDebugItemAA(onEvent) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { invokeDebugItemT(onEvent) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { invokeDebugItemQ(onEvent) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { invokeDebugItemF(onEvent) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { invokeDebugItemG(onEvent) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { invokeDebugItemH(onEvent) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { invokeDebugItemM(onEvent) })
        // The next three rows show ConsentDialogFragment with modes 1, 2 and 3.
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogOne(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogTwo(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogThree(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogJ(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogK(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogL(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogM(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogN(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogP(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogQ(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogR(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogS(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogT(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogU(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogV(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogW(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogX(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDialogY(context) })
        // Reads subscription status off the main thread before showing the countdown dialog.
        ClickableText(text = StringDecoder.decode("", ""), onClick = { launchIapDiscount(context, coroutineScope) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showPriceDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showSubscriptionDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showRatingDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showFeedbackDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showCalendarDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showTimePickerDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showGoalDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showAlarmDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showNotificationDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showUnitsDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showHeightDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showWorkoutListDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showRatingPromptDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showSupportDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showPrivacyDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showAboutDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showWeightDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showLanguageDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showHelpDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showDataDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showLoadingDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showProgressDialog(context) })
        ClickableText(text = StringDecoder.decode("", ""), onClick = { showSyncDialog(context) })
    }
}

/**
 * Shows the settings ConfirmDialogFragment with CancelListener, so tapping confirm or cancel
 * triggers no follow-up here.
 */
private fun showHelpDialog(context: Context) {
    if (context is FragmentActivity) {
        ConfirmDialogFragment().show(context.getSupportFragmentManager(), CancelListener())
    }
}

/**
 * The selection dialog is seeded with the wall-clock time at the moment of the tap.
 */
private fun showRatingPromptDialog(context: Context) {
    if (context is FragmentActivity) {
        SelectionDialog().show(context.getSupportFragmentManager(), System.currentTimeMillis())
    }
}

private fun showSupportDialog(context: Context) {
    if (context is FragmentActivity) {
        ItemListDialog().show(context.getSupportFragmentManager())
    }
}

/**
 * Takes the yearly price pair from PurchaseManager and passes its first and second components, in
 * that order, plus decoded text to PriceDialogFragment.
 */
private fun showPrivacyDialog(context: Context) {
    if (context is FragmentActivity) {
        val pricePair = PurchaseManager.getYearlyPriceWithDefaults()
        PriceDialogFragment().show(context.getSupportFragmentManager(), pricePair.first, pricePair.second, StringDecoder.decode("", ""))
    }
}

private fun showAboutDialog(context: Context) {
    if (context is FragmentActivity) {
        PriceDialogFragment2().showDialog(context.getSupportFragmentManager())
    }
}

/**
 * From the extraPriceInfo triple, the third component is converted to a String and the second is
 * passed as is; the first is not passed.
 */
private fun showWeightDialog(context: Context) {
    if (context is FragmentActivity) {
        val priceTriple = PurchaseManager.extraPriceInfo
        ProductPriceDialogFragment().showDialog(context.getSupportFragmentManager(), priceTriple.third.toString(), priceTriple.second)
    }
}

/**
 * The reminder dialog receives DismissListener, whose onDismiss is empty.
 */
private fun showLanguageDialog(context: Context) {
    if (context is FragmentActivity) {
        ReminderDialogFragment().show(context.getSupportFragmentManager(), DismissListener())
    }
}

/**
 * ConfirmDialogFragment2, imported here as NonCancelableDialogFragment, is shown with the flag
 * false.
 */
private fun showDataDialog(context: Context) {
    if (context is FragmentActivity) {
        NonCancelableDialogFragment().show(context.getSupportFragmentManager(), false)
    }
}

/**
 * Shows the loading dialog with the number 6000 and decoded text.
 */
private fun showLoadingDialog(context: Context) {
    if (context is FragmentActivity) {
        LoadingDialogFragment().show(context.getSupportFragmentManager(), 6000, StringDecoder.decode("", ""))
    }
}

/**
 * Shows the timeout dialog with the two numbers 10000 and 4000 plus decoded text.
 */
private fun showProgressDialog(context: Context) {
    if (context is FragmentActivity) {
        TimeoutDialogFragment().show(context.getSupportFragmentManager(), 10000, 4000, StringDecoder.decode("", ""))
    }
}

/**
 * Shows CountdownDialogFragment through showWithTimeout with 6000.
 */
private fun showSyncDialog(context: Context) {
    if (context is FragmentActivity) {
        CountdownDialogFragment().showWithTimeout(context.getSupportFragmentManager(), 6000)
    }
}

/**
 * The date picker starts from the current time, and ProgressListener ignores the hour and minute
 * it reports.
 */
private fun showTimePickerDialog(context: Context) {
    if (context is FragmentActivity) {
        DatePickerDialog.newInstance(System.currentTimeMillis()).show(context.getSupportFragmentManager(), ProgressListener())
    }
}

/**
 * Opens the blood-pressure record dialog on a freshly constructed BpRecord.
 */
private fun showGoalDialog(context: Context) {
    if (context is FragmentActivity) {
        BpRecordDialog().show(context.getSupportFragmentManager(), BpRecord())
    }
}

/**
 * The alarm dialog is created from the current wall-clock time.
 */
private fun showAlarmDialog(context: Context) {
    if (context is FragmentActivity) {
        AlarmDialog.newInstance(System.currentTimeMillis()).show(context.getSupportFragmentManager())
    }
}

/**
 * Creates the camera permission dialog with the flag true and shows it in one chain.
 */
private fun showNotificationDialog(context: Context) {
    if (context is FragmentActivity) {
        CameraPermissionDialog.newInstance(true)
                .showDialog(context.getSupportFragmentManager())
    }
}

/**
 * Shows the heart-rate delete dialog for a newly constructed HeartRateInfo.
 */
private fun showUnitsDialog(context: Context) {
    if (context is FragmentActivity) {
        HeartRateDeleteDialog().show(context.getSupportFragmentManager(), HeartRateInfo())
    }
}

/**
 * Shows the new-record dialog for another new HeartRateInfo.
 */
private fun showHeightDialog(context: Context) {
    if (context is FragmentActivity) {
        HeartRateNewRecordDialog().showDialog(context.getSupportFragmentManager(), HeartRateInfo())
    }
}

/**
 * Builds a city list from CityFactory with count argument 10 and flag true, then shows it in
 * CityPickerDialog.
 */
private fun showWorkoutListDialog(context: Context) {
    if (context is FragmentActivity) {
        val cities = CityFactory.createList(10, true)
        CityPickerDialog().show(context.getSupportFragmentManager(), cities)
    }
}

/**
 * Each invokeDebugItem helper does exactly one thing: it calls onEvent once with a single
 * DebugEvent.
 */
private fun invokeDebugItemZ(onEvent: (DebugEvent) -> Unit) {
    onEvent(DebugEvent.SimpleEventZ)
}

private fun invokeDebugItemY(onEvent: (DebugEvent) -> Unit) {
    onEvent(DebugEvent.SimpleEventY)
}

/**
 * Differs from the next helper only in passing false to ShowFeedbackDialog.
 */
private fun invokeDebugItemPFalse(onEvent: (DebugEvent) -> Unit) {
    onEvent(DebugEvent.ShowFeedbackDialog(false))
}

private fun invokeDebugItemPTrue(onEvent: (DebugEvent) -> Unit) {
    onEvent(DebugEvent.ShowFeedbackDialog(true))
}

private fun invokeDebugItemAA(onEvent: (DebugEvent) -> Unit) {
    onEvent(DebugEvent.SimpleEventAA)
}

private fun invokeDebugItemT(onEvent: (DebugEvent) -> Unit) {
    onEvent(DebugEvent.SimpleEventT)
}

private fun invokeDebugItemQ(onEvent: (DebugEvent) -> Unit) {
    onEvent(DebugEvent.SimpleEventQ)
}

private fun invokeDebugItemF(onEvent: (DebugEvent) -> Unit) {
    onEvent(DebugEvent.SimpleEventF)
}

private fun invokeDebugItemG(onEvent: (DebugEvent) -> Unit) {
    onEvent(DebugEvent.SimpleEventG)
}

private fun invokeDebugItemH(onEvent: (DebugEvent) -> Unit) {
    onEvent(DebugEvent.SimpleEventH)
}

private fun invokeDebugItemM(onEvent: (DebugEvent) -> Unit) {
    onEvent(DebugEvent.SimpleEventM)
}

/**
 * Like the two helpers below, builds a new ConsentDialogFragment and shows it, here with mode 1.
 */
private fun showDialogOne(context: Context) {
    if (context is FragmentActivity) {
        val dialog: ConsentDialogFragment = ConsentDialogFragment()
        val manager = context.getSupportFragmentManager()
        dialog.showDialog(manager, 1)
    }
}

private fun showDialogTwo(context: Context) {
    if (context is FragmentActivity) {
        val dialog: ConsentDialogFragment = ConsentDialogFragment()
        val manager = context.getSupportFragmentManager()
        dialog.showDialog(manager, 2)
    }
}

private fun showDialogThree(context: Context) {
    if (context is FragmentActivity) {
        val dialog: ConsentDialogFragment = ConsentDialogFragment()
        val manager = context.getSupportFragmentManager()
        dialog.showDialog(manager, 3)
    }
}

/**
 * Like the next three helpers, shows a permission-style dialog whose show method takes only the
 * FragmentManager.
 */
private fun showDialogJ(context: Context) {
    if (context is FragmentActivity) {
        val dialog: PermissionDialog = PermissionDialog()
        val manager = context.getSupportFragmentManager()
        dialog.show(manager)
    }
}

private fun showDialogK(context: Context) {
    if (context is FragmentActivity) {
        val dialog: OverlayPermissionDialogFragment = OverlayPermissionDialogFragment()
        val manager = context.getSupportFragmentManager()
        dialog.showPermissionDialog(manager)
    }
}

private fun showDialogL(context: Context) {
    if (context is FragmentActivity) {
        val dialog: ActivityPermissionDialog = ActivityPermissionDialog()
        val manager = context.getSupportFragmentManager()
        dialog.show(manager)
    }
}

private fun showDialogM(context: Context) {
    if (context is FragmentActivity) {
        val dialog: PermissionRequestDialog = PermissionRequestDialog()
        val manager = context.getSupportFragmentManager()
        dialog.show(manager)
    }
}

/**
 * The daily report dialog is opened through showReport with decoded text.
 */
private fun showDialogN(context: Context) {
    if (context is FragmentActivity) {
        val dialog: DailyReportDialog = DailyReportDialog()
        val manager = context.getSupportFragmentManager()
        dialog.showReport(manager, StringDecoder.decode("", ""))
    }
}

private fun invokeDebugItemO(onEvent: (DebugEvent) -> Unit) {
    onEvent(DebugEvent.SimpleEventO)
}

/**
 * Shows the city-picker ConfirmDialog with the flag true.
 */
private fun showDialogP(context: Context) {
    if (context is FragmentActivity) {
        val dialog: ConfirmDialog = ConfirmDialog()
        val manager = context.getSupportFragmentManager()
        dialog.showDialog(manager, true)
    }
}

/**
 * Shows RetryDialog with the flag true.
 */
private fun showDialogQ(context: Context) {
    if (context is FragmentActivity) {
        val dialog: RetryDialog = RetryDialog()
        val manager = context.getSupportFragmentManager()
        dialog.showDialog(manager, true)
    }
}

/**
 * Shows CounterDialogFragment with 300 and true; showDialogU repeats it with false.
 */
private fun showDialogR(context: Context) {
    if (context is FragmentActivity) {
        val dialog: CounterDialogFragment = CounterDialogFragment()
        val manager = context.getSupportFragmentManager()
        dialog.show(manager, 300, true)
    }
}

/**
 * Shows PickerFragment with 30 and true; showDialogV repeats it with false.
 */
private fun showDialogS(context: Context) {
    if (context is FragmentActivity) {
        val dialog: PickerFragment = PickerFragment()
        val manager = context.getSupportFragmentManager()
        dialog.show(manager, 30, true)
    }
}

/**
 * Shows SliderSheet at 3.0f with both flags true; showDialogW differs only in the last flag being
 * false.
 */
private fun showDialogT(context: Context) {
    if (context is FragmentActivity) {
        val dialog: SliderSheet = SliderSheet()
        val manager = context.getSupportFragmentManager()
        dialog.showSlider(manager, 3.0f, true, true)
    }
}

private fun showDialogU(context: Context) {
    if (context is FragmentActivity) {
        val dialog: CounterDialogFragment = CounterDialogFragment()
        val manager = context.getSupportFragmentManager()
        dialog.show(manager, 300, false)
    }
}

private fun showDialogV(context: Context) {
    if (context is FragmentActivity) {
        val dialog: PickerFragment = PickerFragment()
        val manager = context.getSupportFragmentManager()
        dialog.show(manager, 30, false)
    }
}

private fun showDialogW(context: Context) {
    if (context is FragmentActivity) {
        val dialog: SliderSheet = SliderSheet()
        val manager = context.getSupportFragmentManager()
        dialog.showSlider(manager, 3.0f, true, false)
    }
}

/**
 * Shows ResultHostFragment with no further arguments.
 */
private fun showDialogX(context: Context) {
    if (context is FragmentActivity) {
        val dialog: ResultHostFragment = ResultHostFragment()
        val manager = context.getSupportFragmentManager()
        dialog.show(manager)
    }
}

/**
 * Shows StateDialogFragment with no further arguments.
 */
private fun showDialogY(context: Context) {
    if (context is FragmentActivity) {
        val dialog: StateDialogFragment = StateDialogFragment()
        val manager = context.getSupportFragmentManager()
        dialog.show(manager)
    }
}

/**
 * The only helper that takes a Context and skips the FragmentActivity check, since it passes the
 * Context straight to RatingPrompt.startIfSupported.
 */
private fun showToastZ(context: Context) {
    RatingPrompt.startIfSupported(context, StringDecoder.decode("", ""))
}

/**
 * Requires a FragmentActivity, then runs the subscription check and the dialog display in one
 * coroutine so the dialog waits for the result.
 */
private fun launchIapDiscount(context: Context, coroutineScope: CoroutineScope) {
    if (context is FragmentActivity) {
        coroutineScope.launch {
            // withContext suspends until checkSubscriptionStatus returns on the IO dispatcher; the
            // rest of the block resumes on the scope's dispatcher.
            val isPremium = withContext(Dispatchers.IO) { SmartStepGoalManager.checkSubscriptionStatus() }
            val dialog = CountdownDialogFragment2()
            val supportFragmentManager = context.getSupportFragmentManager()
            // StepUtils.loadSettings runs here on the scope's dispatcher, not IO, and its result
            // is narrowed with toInt before being passed with the premium flag.
            dialog.show(supportFragmentManager, StepUtils.loadSettings().toInt(), isPremium)
        }
    }
}

/**
 * Shows PhotoSheetDialog with 29.99f, 7 and decoded text.
 */
private fun showPriceDialog(context: Context) {
    if (context is FragmentActivity) {
        val dialog: PhotoSheetDialog = PhotoSheetDialog()
        val manager = context.getSupportFragmentManager()
        dialog.show(manager, 29.99f, 7, StringDecoder.decode("", ""))
    }
}

/**
 * Shows ValueDialogFragment with 10, 5 and 3, plus billing availability read at tap time rather
 * than cached.
 */
private fun showSubscriptionDialog(context: Context) {
    if (context is FragmentActivity) {
        val dialog: ValueDialogFragment = ValueDialogFragment()
        val manager = context.getSupportFragmentManager()
        dialog.show(manager, 10, 5, 3, PurchaseManager.isBillingAvailable())
    }
}

/**
 * Shows ComposeDialogFragment through its showDialog method.
 */
private fun showRatingDialog(context: Context) {
    if (context is FragmentActivity) {
        val dialog: ComposeDialogFragment = ComposeDialogFragment()
        val manager = context.getSupportFragmentManager()
        dialog.showDialog(manager)
    }
}

/**
 * Shows ComboDialogFragment with 8 and decoded text.
 */
private fun showFeedbackDialog(context: Context) {
    if (context is FragmentActivity) {
        val dialog: ComboDialogFragment = ComboDialogFragment()
        val manager = context.getSupportFragmentManager()
        dialog.show(manager, 8, StringDecoder.decode("", ""))
    }
}

/**
 * Both arguments read the clock separately, so the second can exceed the first by a few
 * milliseconds; TimeListener ignores the value selected.
 */
private fun showCalendarDialog(context: Context) {
    if (context is FragmentActivity) {
        TimedDialogFragment
                .newInstance(System.currentTimeMillis(), System.currentTimeMillis())
                .showWithListener(context.getSupportFragmentManager(), TimeListener())
    }
}

/**
 * Uses the ConsentManager instance returned for this Context and opens the consent form with first
 * argument 1.
 */
private fun openDebugPanel(context: Context) {
    if (context is FragmentActivity) {
        ConsentManager.getInstance(context).showConsentForm(context, KeepAliveDialogParamData(1, ""))
    }
}

/**
 * Same as openDebugPanel but with first argument 0 and decoded text.
 */
private fun openDebugPanelTwo(context: Context) {
    if (context is FragmentActivity) {
        ConsentManager.getInstance(context).showConsentForm(context, KeepAliveDialogParamData(0, StringDecoder.decode("", "")))
    }
}

/**
 * Same as openDebugPanel but with first argument 3 and decoded text.
 */
private fun openDebugPanelThree(context: Context) {
    if (context is FragmentActivity) {
        ConsentManager.getInstance(context).showConsentForm(context, KeepAliveDialogParamData(3, StringDecoder.decode("", "")))
    }
}

/**
 * Ensures a stored timestamp exists before opening the discount activity; the activity is started
 * only after the IO block completes.
 */
private fun launchIapDiscountActivity(context: Context, coroutineScope: CoroutineScope) {
    if (context is FragmentActivity) {
        coroutineScope.launch {
            // first() suspends until the flow supplies a value, so a flow with no value yet would
            // hold back the launch below.
            withContext(Dispatchers.IO) {
                // Store the current elapsed time when no positive value is saved yet
                if (PrefFlows.timestampFlow.first() <= 0L) {
                    // Uses milliseconds since boot, which ignore wall-clock changes; for example,
                    // a stored 0 is replaced with the current uptime, while a stored 5000 is left
                    // as is.
                    PrefFlows.timestampFlow.emit(SystemClock.elapsedRealtime())
                }
            }
            // Runs back on the scope's dispatcher once the IO block returns, so the timestamp is
            // written before the activity opens.
            IapDiscountDialogActivity.launch(context, StringDecoder.decode("", ""))
        }
    }
}
