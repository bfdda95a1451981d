/*
 * Hosts the sleep history screen in Compose, rendering the view model's history state and turning
 * each user event from the layout into an action. Back closes the screen, OpenTracker logs an
 * event and then opens TrackerSleepActivity, and Delete removes one record by id through
 * SleepDataSource without blocking the UI. The companion launch gives other screens a single entry
 * point that builds the intent through IntentFactory.
 */
package stepcounter.steptracker.pedometer.calorie.ui.sleep

import app.events2.EventLogger
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseActivity
import createhook.CreateHook
import app.attrs.StringDecoder
import eventhook.EventHook
import eventtrace.EventTrace
import intents.IntentFactory
import kotlinx.coroutines.launch
import setup.SetupHook
import sleephistory.SleepHistoryEvent
import sleephistory.SleepHistoryViewModel
import sleepui.SleepHistoryLayout
import stepcounter.steptracker.pedometer.calorie.ui.sleep.db.SleepDataSource

class SleepHistoryActivity : BaseActivity() {

    private val viewModel by viewModels<SleepHistoryViewModel>()

    companion object {
        fun launch(context: Context) {
            context.startActivity(IntentFactory.create(context, SleepHistoryActivity::class.java)
            )
        }
    }

    fun shouldApplyInsets() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hooks are attached and the screen event is logged after super.onCreate and before
        // setContent, so they all run before the layout is first composed.
        CreateHook.attach(this)
        SetupHook.attach(this)
        EventLogger.logEvent(getActivityContext(), StringDecoder.decode("", ""), "")
        setContent {
            SleepHistoryLayout(viewModel.historyState, { event ->
                EventHook.attach(this@SleepHistoryActivity)
                EventTrace.attach(this@SleepHistoryActivity)
                when (event) {
                    is SleepHistoryEvent.Back -> finish()

                    is SleepHistoryEvent.OpenTracker -> {
                        EventLogger.logEvent(getActivityContext(), StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        startActivity(IntentFactory.create(this, TrackerSleepActivity::class.java))
                    }

                    is SleepHistoryEvent.Delete -> {
                        // The deletion runs in lifecycleScope, so the click handler returns at
                        // once and the work is cancelled if the activity is destroyed first.
                        lifecycleScope.launch {
                            SleepDataSource.deleteRecord(event.recordId)
                        }
                    }
                }
            }) { modifier ->
                ExtraContent(modifier)
            }
        }
    }

}
