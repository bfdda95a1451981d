/*
 * Shows a theme picker backed by FeedbackStarViewModel, whose state keeps the chosen index
 * (selectedIndex) next to the one the screen opened with (initSelectedIndex). Save and back both
 * compare the two. When they are equal, the screen just closes. When they differ, back asks for
 * confirmation first, and applying the theme runs one main-thread coroutine. That coroutine starts
 * the step service, records an event, stores the new index, refreshes step data and several
 * notifications, and finishes only after all of those calls.
 */
package stepcounter.steptracker.pedometer.calorie.ui.settings

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.control.FeedbackStarViewModel
import app.control.PageEvent
import app.customization.ThemeChangedScreen
import app.events.CoreTracker
import app.notification.TorviMexPullNewNotificationUtils
import app.notification.BpReminderNotificationUtils
import app.notification.HrReminderNotificationUtils
import app.notification.NotificationHelper
import app.notification.WeatherNotificationUtils
import app.provider.DayIndexProvider
import app.settings.ConfirmDialogFragment
import app.share.StepServiceLauncher
import app.steps.ResourceTable
import app.steps.StepUtils
import app.ui.base.BaseActivity
import kotlinx.coroutines.launch
import androidx.activity.compose.setContent
import kotlinx.coroutines.Dispatchers

class ThemeChangedActivity : BaseActivity() {

    private val viewModel: FeedbackStarViewModel by viewModels()

    override fun supportsInterstitial(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // Returning early consumes the back press, because the confirm dialog now decides whether
        // to apply or leave.
        if (confirmUnsavedChanges()) return
        super.onBackPressed()
    }

    /**
     * Returns true only when a dialog was shown. For example, initSelectedIndex 0 and
     * selectedIndex 2 opens the dialog and returns true. If both are 2, it returns false and the
     * normal back handling runs.
     */
    private fun confirmUnsavedChanges(): Boolean {
        val state = viewModel.uiState.value
        if (state.selectedIndex != state.initSelectedIndex) {
            ConfirmDialogFragment().show(supportFragmentManager, object : ConfirmDialogFragment.ConfirmListener {
                override fun onConfirm() {
                    // Applies the selectedIndex captured when the dialog opened, not one read at
                    // confirm time.
                    applyTheme(state.selectedIndex)
                }

                override fun onCancel() {
                    finish()
                }
            })
            return true
        }
        return false
    }

    private fun applyTheme(index: Int) {
        // lifecycleScope cancels this work if the activity is destroyed before the steps complete.
        lifecycleScope.launch(Dispatchers.Main) {
            StepServiceLauncher.startStepService(this@ThemeChangedActivity)

            CoreTracker.trackEvent(this@ThemeChangedActivity,
                StringDecoder.decode("", ""),
                ResourceTable.getLabelForIndex(index)
            )
            // The new index is stored before the refresh calls below run.
            DayIndexProvider.instance.updateIndex(index)

            StepUtils.refresh(this@ThemeChangedActivity)

            WeatherNotificationUtils.updateNotificationImages(this@ThemeChangedActivity)

            // update notification
            TorviMexPullNewNotificationUtils.onThemeChanged(this@ThemeChangedActivity)
            HrReminderNotificationUtils.refreshNotificationImages(this@ThemeChangedActivity)
            BpReminderNotificationUtils.updateActiveNotification(this@ThemeChangedActivity)
            NotificationHelper.refreshNotification(this@ThemeChangedActivity)

            // Closing is the last step, so the screen stays until every refresh call above has
            // returned.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The state is read on each recomposition, and the event lambda below compares against
            // that snapshot.
            val state = viewModel.uiState.collectAsState().value
            ThemeChangedScreen(
                state,
                {
                    when (it) {
                        is PageEvent.Dismiss -> onBackPressed()
                        is PageEvent.Save -> {
                            // An unchanged index closes the screen without restarting the service
                            // or refreshing notifications. A changed one applies the index carried
                            // by the Save event.
                            if (state.selectedIndex != state.initSelectedIndex)
                                applyTheme(it.index)
                            else finish()
                        }
                        else -> {
                            // Every other page event is passed to the view model to update the
                            // selection state.
                            viewModel.onEvent(it)
                        }
                    }
                }
            ) { itemModifier ->
                this@ThemeChangedActivity.ShowBanner(itemModifier)
            }
        }
    }
}
