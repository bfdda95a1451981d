/*
 * Hosts a Compose screen driven by StatsViewModel state. It sends each DialogEvent from the screen
 * either to an activity-level action (finishing, launching another activity, showing a dialog) or
 * back to the view model. Confirming the value dialog opens the photo sheet, and choosing a photo
 * there starts a purchase; on success the activity tracks an event, sends ConfirmDialog to the
 * view model and shows a message. When an activity started through resultLauncher returns
 * RESULT_OK, the view model receives OpenDialog. Startup also schedules a toast and a discount
 * dialog, each held back until the activity is resumed.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import kotlinx.coroutines.launch
import app.attrs.StringDecoder
import app.attrs.ResourceIds
import app.ui.base.BaseActivity
import app.dialog2.ValueDialogFragment
import app.slider.ConfirmDialogFragment
import app.dialog2.PhotoSheetDialog
import app.state2.StatsViewModel
import app.state2.DialogEvent
import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.ComboDetailScreen
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapDiscountDialogActivity
import app.iap.IapDiscountDialogUtils
import app.iap.PurchaseManager
import app.events.PurchaseEventTracker
import app.events2.showErrorMessage
import app.events2.showSuccessMessageRes
import app.utils.ToastUtils
import app.core3.AppContext
import app.util2.IntentBuilder

class ComboDetailActivity : BaseActivity(), PhotoSheetDialog.Listener,
    ValueDialogFragment.Listener {

    /**
     * Returns true unconditionally, opting this screen in to the interstitial handling that
     * BaseActivity applies.
     */
    override fun supportsInterstitial(): Boolean {
        return true
    }

    companion object {
        @JvmField
        val KEY_PREFIX = StringDecoder.decode("", "")
        @JvmField
        val DEFAULT_COMBO_ID = StringDecoder.decode("", "")
        @JvmField
        val EXTRA_COMBO_ID: String = StringDecoder.decode("", "").ifEmpty { ::EXTRA_COMBO_ID.name }

        /**
         * Puts source under StatsViewModel.KEY and count under EXTRA_COMBO_ID; onCreate reads
         * count back with getIntExtra, which defaults to 0.
         */
        fun start(activity: Context, source: String, count: Int = 0) {
            val intent = IntentBuilder.createIntent(activity, ComboDetailActivity::class.java, StatsViewModel.KEY to source, EXTRA_COMBO_ID to count)
            activity.startActivity(intent)
        }
    }

    private val viewModel: StatsViewModel by viewModels()
    /**
     * Tracks an event first, then lets the default back handling proceed.
     */
    override fun onBackPressed() {
        PurchaseEventTracker.trackPurchaseEvent(activityContext(), StringDecoder.decode("", ""))
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from the view model's current source value, so it reflects state at creation time
        // rather than later updates.
        val comboName = getComboName()
        if (comboName == DEFAULT_COMBO_ID) {
            val count = intent.getIntExtra(EXTRA_COMBO_ID, 0)
            // withResumed defers the toast until the lifecycle reaches RESUMED, and lifecycleScope
            // cancels the coroutine if the activity is destroyed first.
            lifecycleScope.launch {
                lifecycle.withResumed {
                    ToastUtils.show(
                        applicationContext,
                        AppContext.get().getString(ResourceIds.comboCount, count.toString()) + ""
                    )
                }
            }
        }
        setContent {
            // collectAsState recomposes ComboDetailScreen on every new state emission; the banner
            // slot is a lambda that receives the modifier to apply.
            val state = viewModel.state().collectAsState()
            ComboDetailScreen(state.value, { onEvent(it) }) { modifier -> ShowBanner(modifier = modifier) }
        }
        lifecycleScope.launch {
            // The discount check is evaluated first, and only the launch of the dialog waits for
            // the resumed state.
            val discount = IapDiscountDialogUtils.shouldShowDiscount()
            lifecycle.withResumed {
                if (discount) {
                    IapDiscountDialogActivity.launch(this@ComboDetailActivity, StringDecoder.decode("", ""))
                }
            }
        }
    }

    private fun onEvent(e: DialogEvent) {
        when (e) {
            is DialogEvent.CloseDialog -> {
                PurchaseEventTracker.trackPurchaseEvent(activityContext(), StringDecoder.decode("", ""))
                finish()
            }

            is DialogEvent.ShowFrozenToolDescribeDialog-> {
                // Events that need screen data read the latest state snapshot and do nothing when
                // data is null.
                val combo = viewModel.state().value.data
                if (combo == null) return
                ValueDialogFragment().show(supportFragmentManager, e.freezeDays,combo.streakReachGoalDays,e.monthIndex,combo.isVip)
            }
            is DialogEvent.ShareDialog -> {
                PurchaseEventTracker.trackPurchaseEvent(activityContext(), StringDecoder.decode("", ""))
                // The result of this activity comes back through resultLauncher, which reacts only
                // to RESULT_OK.
                val intent = Intent(activityContext(), StepStreakGoalActivity::class.java)
                intent.putExtra(StringDecoder.decode("", ""), true)
                resultLauncher.launch(intent)
            }

            is DialogEvent.ResetDialog -> {
                val combo = viewModel.state().value.data
                if (combo == null) return
                PurchaseEventTracker.trackPurchaseEvent(activityContext(), StringDecoder.decode("", ""))
                // count is the number of chart entries, so a chartList of 7 items passes 7 to
                // ComboShareActivity.
                var count = combo.chartList.size
                var combocount = combo.streakReachGoalTimeRange
                var comboName = getComboName()
                ComboShareActivity.launch(this, count, combocount, comboName)
            }

            is DialogEvent.DismissDialog -> {
                PurchaseEventTracker.trackPurchaseEvent(activityContext(), StringDecoder.decode("", ""))
                showDialog()
            }

            else -> {
                // Any event not matched above is forwarded unchanged to the view model.
                viewModel.onEvent(e)
            }
        }
    }

    override fun onTakePhoto() {

    }

    /**
     * Registered in a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                viewModel.onEvent(DialogEvent.OpenDialog)
            }
        }

    private fun showDialog() {
        val manager = supportFragmentManager
        // A new ConfirmDialogFragment is created on each DismissDialog event.
        val dialog = ConfirmDialogFragment()
        dialog.showDialog(manager)
    }

    private fun getComboName():String   {
        return viewModel.state().value.source
    }
    /**
     * Confirming the value dialog leads straight to the photo sheet, filled from the current
     * state.
     */
    override fun onValueConfirmed() {
        showComboDialog()
    }

    private fun showComboDialog() {
        val transData = viewModel.state().value.data
        // Returns silently when there is no data, so the sheet never opens without its price and
        // restore fields.
        if (transData == null) return
        val dialogFragment = PhotoSheetDialog()
        dialogFragment.show(supportFragmentManager,
            transData.yearPrice,
            transData.buyFrozenToolsDialogRestoreDays,
            transData.buyFrozenToolsDialogRestoreDateRange)
    }

    override fun onChoosePhoto() {
        // The failure lambda shows an error message. The trailing success lambda tracks the
        // purchase, sends ConfirmDialog so the view model can update state, and then shows a
        // success message.
        PurchaseManager.purchase(this, onFailure = {
            showErrorMessage(getString(ResourceIds.purchaseFailed))
        }) {
            PurchaseEventTracker.trackPurchaseEvent(activityContext(), StringDecoder.decode("", ""))
            viewModel.onEvent(DialogEvent.ConfirmDialog)
            showSuccessMessageRes(ResourceIds.purchaseSucceeded)
        }
    }

    override fun onDestroy() {
        // Unregisters the launcher before the base destroy, so its callback is no longer attached
        // to this instance.
        resultLauncher.unregister()
        super.onDestroy()
    }
}
