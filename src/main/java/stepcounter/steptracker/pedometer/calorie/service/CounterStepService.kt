/*
 * Hosts a StepCounterManager for the life of an unbound service. onCreate sets an init token and
 * logs before building the manager. onStartCommand and configuration changes forward to the
 * manager, and onDestroy releases it. Because core is nullable, calls that arrive after onDestroy
 * are dropped.
 */
package stepcounter.steptracker.pedometer.calorie.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.os.IBinder
import android.os.SystemClock
import app.attrs.StringDecoder
import app.counter.StepCounterManager
import app.remoteconfig.SettingsStore
import app.steps.ErrorReporter

@SuppressLint("LogNotTimber")
class CounterStepService : Service() {
    private var core: StepCounterManager? = null
    /**
     * Starts at -1, which no uiMode equals, so the first configuration change always counts as a
     * mode change.
     */
    private var lastUiMode = -1

    override fun onCreate() {
        SettingsStore.setInitToken(StringDecoder.decode("", ""))
        ErrorReporter.getInstance().logMessage(this, StringDecoder.decode("", ""))
        super.onCreate()
        core = StepCounterManager().also { it.onCreate(this) }
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Pushes the new configuration into resources before refreshForeground runs.
        resources.updateConfiguration(newConfig, null)
        core?.getNotifier()?.refreshForeground(false)
        // Only a uiMode change, such as switching night mode, schedules a check after 500 ms;
        // other changes only refresh the notification.
        if (newConfig.uiMode != lastUiMode) {
            core?.scheduleCheck(500L)
            lastUiMode = newConfig.uiMode
        }
    }

    override fun onDestroy() {
        ErrorReporter.getInstance().logMessage(this, StringDecoder.decode("", ""))
        super.onDestroy()
        core?.onDestroy()
        core = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.hasExtra(StringDecoder.decode("", ""))) {
            val sentAt = intent.getLongExtra(StringDecoder.decode("", ""), 0)
            // Both stamps use the elapsedRealtime clock, so a stamp of 10000 read at 10250 logs
            // 250 ms.
            val elapsed = SystemClock.elapsedRealtime() - sentAt
            ErrorReporter.getInstance().logMessage(this, "" + elapsed + "")
        } else {
            ErrorReporter.getInstance().logMessage(this, StringDecoder.decode("", ""))
        }
        // Keeps the base class's restart mode; core still gets the intent, which may be null.
        val r = super.onStartCommand(intent, flags, startId)
        core?.onStart(intent)
        return r
    }
}
