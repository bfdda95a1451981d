package app.dailyreport

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.attrs.DrawableIds
import app.health.UserPrefs
import app.remoteconfig.RemoteConfig
import app.steps.ReminderScheduler
import java.util.Calendar

/**
 * The today's-progress reminder (its alarm, which the counting service answers with the full-screen
 * prompt, and its notifications) and the theme of the daily report.
 */
object ReminderManager {

    /** ReminderScheduler's alarm type of the today's-progress reminder (the receiver starts the service on it). */
    private const val TYPE_TODAY_PROGRESS = 33

    /** The ids the counting service posts the today's-progress and streak-break prompts under. */
    private const val ID_TODAY_PROGRESS = 40
    private const val ID_INTERRUPT_COMBO = 42

    /** Sets the alarm for the next time of day the remote config names (minutes after midnight), if it is on. */
    fun scheduleNotificationAlarm(context: Context) {
        ReminderScheduler.cancel2(context, TYPE_TODAY_PROGRESS)
        if (!RemoteConfig.isTodayProgressNotifyOn(context)) return
        val minutes = RemoteConfig.getTodayProgressNotifyTime(context)
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, minutes / 60)
            set(Calendar.MINUTE, minutes % 60)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val now = System.currentTimeMillis()
        if (calendar.timeInMillis <= now) {
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        ReminderScheduler.setAlarm(context, TYPE_TODAY_PROGRESS, calendar.timeInMillis - now)
    }

    /** Takes down the day's prompts: today's progress and the streak-break warning. */
    fun cancelStepNotifications(context: Context) {
        val nm = NotificationManagerCompat.from(context)
        nm.cancel(ID_TODAY_PROGRESS)
        nm.cancel(ID_INTERRUPT_COMBO)
    }

    /** Takes down the today's-progress notification (posted under [tag], or none). */
    fun cancelNotification(context: Context, tag: String?) {
        NotificationManagerCompat.from(context).cancel(tag, ID_TODAY_PROGRESS)
    }

    /**
     * The report's theme of the day: first its index (0..2; the share screen opens on the same image
     * when given it), second its background for the user's gender.
     */
    fun getNextTip(): Pair<Int, Int> {
        val index = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 3
        val backgrounds = when (UserPrefs.getUserGender()) {
            1 -> intArrayOf(DrawableIds.shareBgGender1Third, DrawableIds.shareBgGender1First, DrawableIds.shareBgGender1Second)
            2 -> intArrayOf(DrawableIds.shareBgGender2Third, DrawableIds.shareBgGender2First, DrawableIds.shareBgGender2Second)
            else -> intArrayOf(DrawableIds.shareBgDefaultThird, DrawableIds.shareBgDefaultFirst, DrawableIds.shareBgDefaultSecond)
        }
        return index to backgrounds[index]
    }
}
