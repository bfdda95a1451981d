/*
 * Collects the main view model's effect flow and turns each screen effect into a side effect on
 * the activity: a toast, an activity launch, a tracked title, an ad, a step tracker call, or a
 * full restart. Weather loading and the today-step update are launched on Dispatchers.IO so the
 * collector is not held up. Tab and date-tab changes read the current MainState to build their
 * title.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main

import android.content.Intent
import android.os.Process
import androidx.lifecycle.lifecycleScope
import app.ads4.AdManager
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import dialogs.currentLocale
import app.toast.ToastManager
import app.toast.ToastParams
import app.events.DelayedTaskHelper
import settings.AppConfig
import app.util2.IntentBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.main.MainScreenEffect
import app.main.MainState
import app.share.ActivityTracker
import app.steps.AppSettings
import app.steps.ReminderRefresher
import stepcounter.steptracker.pedometer.calorie.weather.WeatherActivity

class ObserveEventsCoroutine(private val activity: MainNewActivity) {
    suspend fun invokeSuspend() {
        val eventFlow = activity.getViewModel().effectFlow
        AppConfig.observe(eventFlow) { effect: MainScreenEffect ->
            when (effect) {
                is MainScreenEffect.Resumed -> {
                    activity.sendFeedback(StringDecoder.decode("", ""))
                }
                is MainScreenEffect.SaveLanguageEffect -> {
                    // A language change refreshes the reminder for the chosen index, broadcasts
                    // the current locale to one package, then finishes, relaunches this activity
                    // and kills the process.
                    ReminderRefresher.refreshReminder(activity, effect.index)
                    val intent = Intent(StringDecoder.decode("", ""))
                    intent.putExtra(StringDecoder.decode("", ""), activity.currentLocale())
                    activity.sendBroadcast(intent.setPackage(StringDecoder.decode("", "")))
                    activity.finish()
                    val relaunch = Intent(activity, MainNewActivity::class.java)
                    relaunch.putExtra(StringDecoder.decode("", ""), true)
                    // 0x10000000 is FLAG_ACTIVITY_NEW_TASK and 0x10000 is
                    // FLAG_ACTIVITY_NO_ANIMATION, so the relaunch opens in a new task with no
                    // transition.
                    relaunch.addFlags(0x10000000)
                    relaunch.addFlags(0x10000)
                    AppSettings.startActivitySafely(activity, relaunch)
                    // The start request is issued before the process is killed; nothing after
                    // System.exit runs once the process has ended.
                    Process.killProcess(Process.myPid())
                    System.exit(0)
                    throw RuntimeException(StringDecoder.decode("", ""))
                }
                is MainScreenEffect.Started -> {
                    activity.getStepTracker()?.markAsReady()
                }
                is MainScreenEffect.Cleared -> {
                    activity.getStepTracker()?.refreshState()
                }
                is MainScreenEffect.BottomTabSelectedChanged -> {
                    // Bottom tab change: the title pairs the new tab position with the home
                    // screen's current date tab. It is recorded as a tracked name, and the
                    // position goes to the step tracker session. An ad is shown only when the
                    // effect asks for one.
                    DelayedTaskHelper.scheduleDelayedAction(activity)
                    // This cast throws ClassCastException if uiState holds anything other than
                    // MainState.
                    val currentState = activity.getViewModel().uiState.value as MainState
                    val title = activity.buildTitle(effect.position, currentState.homeState.currentDateTab)
                    ActivityTracker.Companion.addTrackedName(title)
                    activity.getStepTracker()?.onStartSession(effect.position)
                    if (effect.shouldShowAd) {
                        AdManager.showAdThreeTier(activity, StringDecoder.decode("", ""))
                    }
                }
                is MainScreenEffect.SwitchDateTabEffect -> {
                    DelayedTaskHelper.scheduleDelayedAction(activity)
                    val currentState = activity.getViewModel().uiState.value as MainState
                    // Here the pairing is reversed: the current bottom position with the new date
                    // position. The ad is skipped when the switch came from the bottom bar.
                    val title = activity.buildTitle(currentState.currentPosition, effect.position)
                    ActivityTracker.Companion.addTrackedName(title)
                    if (!effect.fromBottomSwitch) {
                        AdManager.showAdThreeTier(activity, StringDecoder.decode("", ""))
                    }
                }
                is MainScreenEffect.Reset -> {
                    DelayedTaskHelper.scheduleDelayedAction(activity)
                    AdManager.showAdThreeTier(activity, StringDecoder.decode("", ""))
                }
                is MainScreenEffect.TrackerAddDataToastEffect -> {
                    val iconId = effect.iconId
                    // The effect carries resource ids, so the message text is resolved here before
                    // the toast is built.
                    val message = activity.getString(effect.messageId)
                    ToastManager.showToast(activity, params = ToastParams(message, iconId, 3))
                }
                is MainScreenEffect.ShowNewRecord -> {
                    activity.startActivity(Intent(activity, NewRecordActivity::class.java))
                }
                is MainScreenEffect.Loaded -> {
                    activity.startActivity(
                        IntentBuilder.createIntent(activity, WeatherActivity::class.java)
                    )
                }
                is MainScreenEffect.Paused -> {
                    val iconId = DrawableIds.pausedIcon
                    val message = activity.getString(ResourceIds.pausedText)
                    val showBanner = activity.isBannerEnabled
                    // Unlike the add-data toast, this one sets isBigMargin from whether the banner
                    // is enabled.
                    ToastManager.showToast(activity, params = ToastParams(message, iconId, 3, isBigMargin = showBanner))
                }
                is MainScreenEffect.Refreshed -> {
                    // lifecycleScope cancels this work when the activity is destroyed.
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        LoadAppInfoCoroutine(activity).invokeSuspend()
                    }
                }
                is MainScreenEffect.UpdateTodayStepDataBaseEffect -> {
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        // The effect is passed along because CheckPermissionCoroutine casts it
                        // back to read isKill.
                        CheckPermissionCoroutine(activity, effect).invokeSuspend()
                    }
                }
                is MainScreenEffect.Stopped -> {
                    val message = activity.getString(ResourceIds.stoppedText)
                    val showBanner = activity.isBannerEnabled
                    // Stopped uses the window-based message toast rather than ToastParams, still
                    // passing the banner flag.
                    ToastManager.showMessageToast(activity, activity.window, showBanner, message)
                }
            }
        }
    }
}
