/*
 * A bound-only service that hands out an empty LocalBinder and keeps no state.
 */
package stepcounter.steptracker.pedometer.calorie.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class NotificationKillService : Service() {
    override fun onBind(intent: Intent): IBinder = LocalBinder()
    inner class LocalBinder : Binder()
    override fun onDestroy() { super.onDestroy() }
}
