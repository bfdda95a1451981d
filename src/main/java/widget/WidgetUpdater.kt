/*
 * Coordinates widget work for StepWidgetHelper receivers. Each entry point takes the application
 * context and runs a suspending block through TimeoutRunner.runWithTimeout. A shared statusFlow
 * caches the last seen AppSettings.counter, and prepareStatus compares against it to decide
 * whether to call AppSettings.refreshSteps. Refreshes run the helper's refreshWidget on
 * Dispatchers.Default.
 */
package widget

import android.content.Context
import android.os.Bundle
import app.attrs.StringDecoder
import app.events.CoreTracker
import app.events2.TimeoutRunner
import app.steps.AppSettings
import stepcounter.steptracker.pedometer.calorie.ui.splash.EmptyActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity

object WidgetUpdater {

  @JvmField
  val stringKey = StringDecoder.decode("", "")

  /**
   * Zero means unset, so prepareStatus refreshes whenever the value is 0, even when the counter is
   * also 0.
   */
  private val statusFlow = MutableStateFlow(0)

  fun broadcastWidgetName(context: Context, name: String) {
    val appContext = context.applicationContext
    TimeoutRunner.runWithTimeout {
      AppSettings.queryStepDataFor(appContext)
      prepareStatus(appContext)
      CoreTracker.trackEvent(appContext, StringDecoder.decode("", ""), name)
    }
  }

  fun updateWidgetAsync(context: Context, helper: StepWidgetHelper) {
    val appContext = context.applicationContext
    TimeoutRunner.runWithTimeout {
      prepareStatus(appContext)
      withContext(Dispatchers.Default) {
        helper.refreshWidget(appContext)
      }
    }
  }

  fun launchWidgetUpdate(context: Context, helper: StepWidgetHelper) {
    val appContext = context.applicationContext
    TimeoutRunner.runWithTimeout {
      withContext(Dispatchers.Default) {
        helper.refreshWidget(appContext)
      }
    }
  }

  fun restoreStatus(savedInstanceState: Bundle?) {
    // A null bundle leaves the cached status untouched.
    savedInstanceState?.apply {
      try {
        // Bundle.getInt returns 0 for a missing key, which marks the status unset and forces a
        // refresh on the next prepareStatus.
        val value = getInt(StringDecoder.decode("", ""))
        statusFlow.value = value

      } catch (e: java.lang.Exception) {
        e.printStackTrace()
      }
    }
  }

  // Refreshes step data when the cached counter is unset or out of date.
  suspend fun prepareStatus(context: Context) {
    // Example: with cached 5 and counter 7, steps are refreshed and the cache takes whatever
    // counter holds after refreshSteps.
    if (statusFlow.value == 0 || statusFlow.value != AppSettings.counter) {
      AppSettings.refreshSteps(context)
      statusFlow.value = AppSettings.counter
    }
  }

  fun buildEmptyActivityIntent(): Action {
    val keystr = ActionParameters.Key<String>(StringDecoder.decode("", ""))
      .to(StringDecoder.decode("", ""))
    val valstr = ActionParameters.Key<String>(StringDecoder.decode("", ""))
      .to(StringDecoder.decode("", ""))
    // Starts EmptyActivity with two string action parameters.
    return actionStartActivity(
      EmptyActivity::class.java, actionParametersOf(keystr, valstr))
  }

  /**
   * Hands out the mutable flow itself, so callers can overwrite the cache as well as observe it.
   */
  fun getStatusFlow(): MutableStateFlow<Int> {
    return statusFlow
  }
}
