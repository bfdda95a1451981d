/*
 * Shows an account-management Compose screen whose back-up and delete actions each log an event
 * and open a dialog fragment, with this activity acting as the listener for both dialogs. Either
 * dialog callback turns on a loading state and launches ManageAccountUtils.deleteAllData in the
 * lifecycle scope, and the boolean argument is what tells the two paths apart. The loading state
 * lives both in a StateFlow that drives the screen and in a plain property readable from outside,
 * and while it is on the back button is ignored.
 */
package stepcounter.steptracker.pedometer.calorie.ui.settings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.customization.ManageAccountScreen
import app.events.ActionLogger
import app.slider.ActionDialogFragment2
import app.slider.ConfirmDialogFragment
import app.ui.base.BaseActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.backup.ManageAccountUtils

class ManageAccountActivity : BaseActivity(), ConfirmDialogFragment.OnDismissListener,
    ActionDialogFragment2.OnConfirmListener {

    /**
     * Observed by the Compose screen and kept in step with loading, whose getter code outside this
     * class can read.
     */
    private val loadingState = MutableStateFlow(false)
    var loading = false
        private set

    override fun supportsInterstitial() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // Collecting here recomposes the screen whenever showLoading or hideLoading changes
            // the flow.
            val isLoading = loadingState.collectAsState().value

            ManageAccountScreen(
                onBack = { finish() },
                onBackUpNow = {
                    ActionLogger.logEvent(
                        this,
                        StringDecoder.decode("", "")
                    )
                    ActionDialogFragment2().showDialog(supportFragmentManager)
                },
                onDeleteAccount = {
                    ActionLogger.logEvent(
                        this,
                        StringDecoder.decode("", "")
                    )
                    ConfirmDialogFragment().showDialog(supportFragmentManager)
                },
                showBanner = { modifier ->
                    ShowBanner(modifier)
                },
                loading = isLoading
            )
        }
    }


    private fun showLoading() {
        loadingState.value = true
        loading = true
    }

    /**
     * Public, unlike showLoading, so code outside this class can end the loading state.
     */
    fun hideLoading() {
        loadingState.value = false
        loading = false
    }

    override fun onConfirm() {
        showLoading()
        lifecycleScope.launch {
            // Runs with false; only onDismiss passes true, and this path never clears the loading
            // state itself.
            ManageAccountUtils.deleteAllData(hostActivity(), false)
        }
    }

    override fun onDismiss() {
        showLoading()
        lifecycleScope.launch {
            try {
                ManageAccountUtils.deleteAllData(hostActivity(), true)
            } catch (e: Exception) {
                // A failed deletion clears the loading state so the screen and back button work
                // again; on success the loading state stays on.
                hideLoading()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the plain property is reset here; the flow keeps whatever value it last had.
        loading = false
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (loadingState.value) return  // Prevent back when loading
        super.onBackPressed()
    }
}
