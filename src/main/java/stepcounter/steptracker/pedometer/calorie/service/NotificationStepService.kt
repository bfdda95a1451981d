package stepcounter.steptracker.pedometer.calorie.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import achievement2.NotificationHelper
import achievement3.ReachContent
import app.flow2.FlowAwaiter
import app.language.ActivityTabStore
import app.milestones.AchievementGoal
import settings.AppConfig
import app.share.StepDataRepository
import app.share.StepServiceLauncher
import app.steps.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.R
import wg.WidgetManager

/**
 * The service of the app process behind the step data and the prompts: the counting service sends
 * it today's steps (StepServiceLauncher.startServiceWithData), which it keeps for the screens and
 * the widgets (updateStepsCoroutine); the alarms and the achievement checks start it for the
 * today-progress, heart-rate and streak prompts and the achievement notifications.
 */
class NotificationStepService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var lastSteps = 0
    private var lastCalorie = 0.0
    private var lastUpdateTime = 0L
    private var mainHandler: Handler? = null
    private var delayHandler: Handler? = null
    private var delayThread: HandlerThread? = null

    override fun onCreate() {
        super.onCreate()
        mainHandler = Handler(Looper.getMainLooper()) { msg -> onMainMessage(msg); true }
        delayThread = HandlerThread("notification-step").also { it.start() }
        delayHandler = Handler(delayThread!!.looper) { msg -> onDelayMessage(msg); true }
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) {
            return START_NOT_STICKY
        }
        val action = intent.action ?: ""
        scope.launch {
            when {
                intent.hasExtra(StepServiceLauncher.textConstV) ->
                    updateStepsCoroutine(intent.extras ?: Bundle(), this@NotificationStepService, applicationContext)
                action == StepServiceLauncher.textConstB -> mainHandler?.sendEmptyMessage(201)
                action == StepServiceLauncher.textConstC -> startTaskCoroutine(intent, this@NotificationStepService)
                action == StepServiceLauncher.textConstD -> dispatchAchievement(
                    intent.getIntExtra(StepServiceLauncher.textConstN, 0),
                    intent.getIntExtra(StepServiceLauncher.textConstO, 0),
                    intent.getBooleanExtra(StepServiceLauncher.textConstP, false)
                )
                // The today-progress alarm sends a flag with its empty action, the heart-rate one none
                action.isEmpty() && intent.hasExtra("") -> resetTaskCoroutine(intent, this@NotificationStepService)
                action.isEmpty() -> startTaskCoroutine(intent, this@NotificationStepService)
                else -> stopTaskCoroutine(intent, this@NotificationStepService)
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        mainHandler?.removeCallbacksAndMessages(null)
        delayHandler?.removeCallbacksAndMessages(null)
        delayThread?.quitSafely()
        super.onDestroy()
    }

    private fun onMainMessage(msg: Message) {
        when (msg.what) {
            // Load the day records again (StepDataRepository answers with 1000 when done)
            200 -> scope.launch { StepDataRepository.getInstance().trySync(this@NotificationStepService, mainHandler) }
            // New steps: the widgets show them
            201, 1000 -> {
                lastUpdateTime = SystemClock.elapsedRealtime()
                WidgetManager.getInstance().refresh(this@NotificationStepService)
            }
        }
    }

    private fun onDelayMessage(msg: Message) {
        if (msg.what == 302) {
            // A second after the steps settled: tell when today's goal was just reached
            scope.launch {
                val goal = StepServiceLauncher.checkGoalReached(this@NotificationStepService, lastSteps)
                if (goal > 0) {
                    postPrompt(ID_GOAL, getString(R.string.p05_goal_reached_title), getString(R.string.p05_goal_reached_text),
                        StepServiceLauncher.buildSourceIntent(this@NotificationStepService, "notification_goal_reached"), false)
                }
            }
        }
    }

    /** The heart-rate pull-back prompt, a full-screen notification that opens the measuring screen. */
    suspend fun dispatchHeartRate(force: Boolean) {
        postPrompt(ID_HEART_RATE, getString(R.string.p05_heart_rate_title), getString(R.string.p05_heart_rate_text),
            StepServiceLauncher.buildHrPullbackIntent(this), true)
    }

    /** The today-progress prompt with [steps]; unless [force], not once today's goal is reached. */
    suspend fun dispatchTodayProgress(steps: Int, force: Boolean) {
        if (!force && steps >= FlowAwaiter.awaitFirst(AppConfig.stepGoalFlow).toInt()) {
            return
        }
        postPrompt(ID_TODAY_PROGRESS, getString(R.string.p05_today_progress_title), getString(R.string.p05_today_progress_text, steps),
            StepServiceLauncher.buildTodayProgressIntent(this), true)
    }

    /** The prompt that the streak breaks tonight unless today's goal is reached. */
    suspend fun dispatchInterruptCombo(force: Boolean) {
        postPrompt(ID_INTERRUPT_COMBO, getString(R.string.p05_interrupt_combo_title), getString(R.string.p05_interrupt_combo_text),
            StepServiceLauncher.buildSourceIntent(this, "notification_interrupt_combo"), false)
    }

    /** Level [index] of the achievement of [type] reached: posted under the id the achievement screens cancel it by. */
    private suspend fun dispatchAchievement(type: Int, index: Int, flag: Boolean) {
        val card = ReachContent.getInstanceAt(this, type) ?: return
        val id = if (type == 5) NotificationHelper.notificationIdFor(AchievementGoal.entries.getOrNull(index) ?: return) else type + 10000
        postPrompt(id, card.createNotifyLabel(this, index, false, ActivityTabStore.currentLocale).first, card.getDescriptionAt(this, index).toString(),
            StepServiceLauncher.buildSourceIntent(this, "notification_achievement"), false)
    }

    private fun postPrompt(id: Int, title: String, text: String, target: Intent, fullScreen: Boolean) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.p05_prompt_channel_name), NotificationManager.IMPORTANCE_HIGH))
        }
        val pending = PendingIntent.getActivity(this, id, target, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pending)
            .setAutoCancel(true)
        if (fullScreen) {
            builder.setFullScreenIntent(pending, true)
        }
        try {
            manager.notify(id, builder.build())
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val CHANNEL_ID = "step_prompt_channel"
        private const val ID_TODAY_PROGRESS = 40
        private const val ID_HEART_RATE = 41
        private const val ID_INTERRUPT_COMBO = 42
        private const val ID_GOAL = 43

        /** The first steps of the app's life earn the first-walk achievement. */
        @JvmStatic
        fun runFirstWalkCheck(service: NotificationStepService, context: Context, oldSteps: Int, steps: Int) {
            if (oldSteps <= 0 && steps > 0) {
                service.scope.launch { NotificationHelper.refreshAll(context, true, false) }
            }
        }

        @JvmStatic
        fun getLastSteps(service: NotificationStepService): Int = service.lastSteps

        @JvmStatic
        fun setLastSteps(service: NotificationStepService, steps: Int) {
            service.lastSteps = steps
        }

        @JvmStatic
        fun getLastCalorie(service: NotificationStepService): Double = service.lastCalorie

        @JvmStatic
        fun setLastCalorie(service: NotificationStepService, calorie: Double) {
            service.lastCalorie = calorie
        }

        @JvmStatic
        fun getLastUpdateTime(service: NotificationStepService): Long = service.lastUpdateTime

        @JvmStatic
        fun getMainHandler(service: NotificationStepService): Handler? = service.mainHandler

        @JvmStatic
        fun getDelayHandler(service: NotificationStepService): Handler? = service.delayHandler
    }
}
