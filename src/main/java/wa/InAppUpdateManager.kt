package wa

import android.app.Activity
import app.activity.ActivityStack
import app.core3.AppContext
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType

/** The app's one Play in-app update manager: asks for the update info, listens to the install and starts the update. */
object InAppUpdateManager {
    private var given: AppUpdateManager? = null

    /** The Play update service: the store's own by default; a run under Robolectric sets its stand-in (FakeAppUpdateManager). */
    var manager: AppUpdateManager
        get() = given ?: AppUpdateManagerFactory.create(AppContext.get()).also { given = it }
        set(value) { given = value }
    private var lastInfo: AppUpdateInfo? = null
    private val listeners = mutableListOf<UpdateCallbacks>()

    fun requestUpdateInfo(callback: UpdateInfoCallback) {
        try {
            manager.appUpdateInfo
                .addOnSuccessListener { info -> lastInfo = info; callback.onUpdateInfo(info) }
                .addOnFailureListener { callback.onUpdateInfo(null) }
        } catch (e: Exception) {
            callback.onUpdateInfo(null)
        }
    }

    fun addInstallStateListener(listener: UpdateCallbacks) {
        listeners += listener
        manager.registerListener(listener)
    }

    fun removeInstallStateListener(listener: UpdateCallbacks) {
        listeners -= listener
        manager.unregisterListener(listener)
    }

    /** Starts the immediate update from the top screen with the last info asked for; a turned-down update reaches the listeners' onUpdateDenied. */
    fun startUpdate() {
        val info = lastInfo ?: return
        val activity: Activity = ActivityStack.getActivities().lastOrNull() ?: return
        manager.startUpdateFlow(info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))
            .addOnSuccessListener { result ->
                if (result == Activity.RESULT_CANCELED) listeners.toList().forEach { it.onUpdateDenied() }
            }
    }

    /** Installs the downloaded (flexible) update: the app restarts into it. */
    fun completeUpdate() {
        manager.completeUpdate()
    }
}
