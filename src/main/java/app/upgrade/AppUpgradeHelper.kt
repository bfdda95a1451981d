/*
 * Handles in-app updates. It asks InAppUpdateManager for update info, starts or resumes the update
 * flow, and reacts to install-state callbacks. The callbacks set and clear shared flags on this
 * singleton as each state arrives. When an update is available, startUpdateFlow starts the step
 * service, broadcasts to the foreground BaseActivity, or sets pendingUpdate. Once a download
 * finishes or is canceled, showUpdatePrompt shows a message on the current activity, or sets
 * promptPending to put it off. Results are also written to UpgradePrefs and sent as local
 * broadcasts.
 */
package app.upgrade

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.share.StepServiceLauncher
import app.steps.AppSettings
import com.google.android.play.core.appupdate.AppUpdateInfo as UpdateInfo
import com.google.android.play.core.install.InstallState
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import app.ads4.ActivityTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.base.BaseActivity
import analytics.device.DeviceInfo
import stepcounter.steptracker.pedometer.calorie.ads.OpenAdLoadingActivity
import app.settings2.UpgradePrefs
import wa.InAppUpdateManager
import wa.UpdateCallbacks
import wa.UpdateChecker
import wa.UpdateInfoCallback
import app.events.SessionTracker
import app.core3.AppContext
import app.core3.getVersionCode
import app.events2.showMessageRes

object AppUpgradeHelper {
    @JvmField
    val TAG = StringDecoder.decode("", "")

    /**
     * Set by startUpdateFlow when notifications are off and the foreground activity is not a
     * BaseActivity.
     */
    var pendingUpdate = false

    /**
     * Set by showUpdatePrompt when no usable activity is in front, meaning the prompt has not been
     * shown. Cleared by onInstallState on any status other than failed.
     */
    var promptPending = false

    /**
     * True while the last reported install status was pending, downloading or installing.
     * onUpdateDownloaded and onCanceled also clear it.
     */
    var downloading = false

    /**
     * True from the moment registerUpdateListener finds an update until its one-shot listener sees
     * failed, canceled, installed or unknown.
     */
    var immediateUpdate = false
        private set

    /**
     * Set at the start of every startUpdateFlow call. Cleared by onInstallState on any status
     * except downloaded.
     */
    var resumeRequested = false
        private set

    /**
     * The handlers in this object only change flags and UpgradePrefs, then hand off to
     * showUpdatePrompt or startUpdateFlow.
     */
    val updateCallbacks: UpdateCallbacks = object : UpdateCallbacks() {
        override fun onUpdateDenied() {
            if (AppSettings.isDebugLogEnabled()) {
                Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
            // Records the refused version as the latest version code known to UpgradePrefs.
            UpgradePrefs.deniedVersionCode = UpgradePrefs.latestVersionCode
        }

        // The three checks below are independent. Status 2 cancels notification 10, clears
        // resumeRequested, broadcasts show=false, clears promptPending and sets downloading.
        // Status 5 does the same, except that promptPending is kept and downloading becomes false.
        // Status 11 changes only promptPending and downloading.
        override fun onInstallState(installState: InstallState) {
            if (AppSettings.isDebugLogEnabled()) {
                Log.d(StringDecoder.decode("", ""), "AppUpgradeHelper onUpgradeStatusChanged: $installState ")
            }
            // 11: the update has been downloaded
            if (installState.installStatus() != 11) {
                NotificationManagerCompat.from(AppContext.get()).cancel(10)
                resumeRequested = false
                sendUpgradeBroadcast(AppContext.get(), false)
            }
            // 5: the update failed
            if (installState.installStatus() != 5) {
                promptPending = false
            }
            // 2: downloading, 3: installing, 1: pending
            downloading = installState.installStatus() == 2 || installState.installStatus() == 3 || installState.installStatus() == 1
        }

        // After the failure is counted, the handler waits 200 ms and queries again. If an update
        // is still available, it restarts the flow with the application context. GlobalScope ties
        // this retry to no screen lifecycle.
        override fun onUpdateFailed() {
            if (AppSettings.isDebugLogEnabled()) {
                Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
            UpgradePrefs.recordUpdateFailure()
            GlobalScope.launch {
                delay(200L)
                InAppUpdateManager.requestUpdateInfo(object : UpdateInfoCallback {
                    override fun onUpdateInfo(appUpdateInfo: UpdateInfo?) {
                        if (appUpdateInfo != null && UpdateChecker.isUpdateAvailable(appUpdateInfo)) {
                            if (AppSettings.isDebugLogEnabled()) {
                                Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                            }
                            startUpdateFlow(AppContext.get())
                        }
                    }
                })
            }
        }

        // Like onCanceled, this clears the download flag, then shows the prompt or defers it.
        override fun onUpdateDownloaded() {
            downloading = false
            if (AppSettings.isDebugLogEnabled()) {
                Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
            showUpdatePrompt()
        }

        override fun onCanceled() {
            downloading = false
            if (AppSettings.isDebugLogEnabled()) {
                Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
            showUpdatePrompt()
        }
    }

    /**
     * Attaches the one-shot install-state listener before startUpdate is called, so the listener
     * is already in place once the update begins.
     */
    fun registerUpdateListener() {
        InAppUpdateManager.requestUpdateInfo(object: UpdateInfoCallback {
            override fun onUpdateInfo(appUpdateInfo: UpdateInfo?) {
                if (appUpdateInfo != null && UpdateChecker.isUpdateAvailable(appUpdateInfo)) {
                    immediateUpdate = true
                    InAppUpdateManager.addInstallStateListener(object: UpdateCallbacks() {
                        override fun onInstallState(installState: InstallState) {
                            super.onInstallState(installState)
                            // 5: failed, 6: canceled, 4: installed, 0: unknown
                            if (installState.installStatus() == 5 || installState.installStatus() == 6 || installState.installStatus() == 4 || installState.installStatus() == 0) {
                                immediateUpdate = false
                                // The listener removes itself from inside its own callback, so it
                                // handles a single update attempt.
                                InAppUpdateManager.removeInstallStateListener(this)
                            }
                        }
                    })
                    InAppUpdateManager.startUpdate()
                }
            }
        })
    }

    /**
     * The callback receives the info only if an update is available, is in progress, pending or
     * downloaded, or canUpdate holds. Otherwise it receives null. For example, a download in
     * progress with no new update and canUpdate false yields the info without starting the flow.
     */
    fun checkForUpdate(activity: BaseActivity, callback: (UpdateInfo?) -> Unit) {
        val context = activity.applicationContext
        InAppUpdateManager.requestUpdateInfo(object: UpdateInfoCallback {
            override fun onUpdateInfo(appUpdateInfo: UpdateInfo?) {
                if (AppSettings.isDebugLogEnabled()) {
                    val tag = StringDecoder.decode("", "")
                    val str = if (appUpdateInfo == null) {
                        StringDecoder.decode("", "")
                    } else {
                        StringDecoder.decode("", "")
                    }
                    Log.d(tag, "AppUpgradeHelper onResult: appUpdateInfo is $str ")
                }
                if (appUpdateInfo == null) {
                    callback.invoke(null)
                    return
                }
                var hasUpdate = false
                // An available update also triggers startUpdateFlow as a side effect, before the
                // other checks run.
                if (UpdateChecker.isUpdateAvailable(appUpdateInfo)) {
                    if (AppSettings.isDebugLogEnabled()) {
                        Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                    startUpdateFlow(context!!)
                    hasUpdate = true
                }
                if (UpdateChecker.isDownloadInProgress(appUpdateInfo) || UpdateChecker.isInstallPending(appUpdateInfo) || UpdateChecker.isUpdateDownloaded(appUpdateInfo)) {
                    if (AppSettings.isDebugLogEnabled()) {
                        Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    }
                    hasUpdate = true
                }
                if (UpdateChecker.canUpdate(appUpdateInfo)) {
                    if (AppSettings.isDebugLogEnabled()) {
                        Log.d(StringDecoder.decode("", ""), "AppUpgradeHelper onResult canUpdate: " + appUpdateInfo.availableVersionCode() + " ")
                    }
                    // A non-positive available version code is not stored.
                    if (appUpdateInfo.availableVersionCode() > 0) {
                        UpgradePrefs.upgradeUserGroup = appUpdateInfo.availableVersionCode()
                    }
                    val versionCode = context!!.getVersionCode()
                    if (versionCode > 0) {
                        // The reset happens once per installed version code. With stored 40 and
                        // current 41, upgradeVersion becomes 0 and upgradeStatus becomes 41. A
                        // later call with 41 changes neither.
                        if (UpgradePrefs.upgradeStatus != versionCode) {
                            UpgradePrefs.upgradeVersion = 0
                            UpgradePrefs.upgradeStatus = versionCode
                        }
                    }
                    hasUpdate = true
                }
                if (hasUpdate) {
                    callback.invoke(appUpdateInfo)
                } else {
                    callback.invoke(null)
                }
            }
        })
    }

    /**
     * Any Context works here; onInstallState passes the application context. Exceptions are
     * swallowed, so callback handlers carry on.
     */
    fun sendUpgradeBroadcast(activity: Context, show: Boolean) {
        try {
            val intent = Intent(StringDecoder.decode("", ""))
            intent.putExtra(StringDecoder.decode("", ""), show)
            LocalBroadcast.getInstance(activity).sendBroadcast(intent)
        } catch (e: Exception) {}
    }

    /**
     * Only a BaseActivity that is not OpenAdLoadingActivity gets the prompt. Any other activity,
     * or none at all, sets promptPending instead.
     */
    fun showUpdatePrompt() {
        val currentActivity = ActivityTracker.currentActivity()
        if (currentActivity != null) {
            if (currentActivity is BaseActivity && currentActivity !is OpenAdLoadingActivity) {
                startUpdatePrompt(currentActivity)
                return
            }
            promptPending = true
            return
        }
        promptPending = true
    }

    /**
     * Returns true as soon as the coroutine is queued, before the message appears. withResumed
     * holds the work until the activity is resumed, and lifecycleScope cancels it if the activity
     * is destroyed.
     */
    fun startUpdatePrompt(activity: BaseActivity): Boolean {
        activity.lifecycleScope.launch {
            activity.withResumed {
                SessionTracker.logEvent(activity, StringDecoder.decode("", ""))
                val fragments = activity.supportFragmentManager.fragments
                // the first dialog fragment whose dialog is currently showing
                var dialogFragment: DialogFragment? = null
                for (fragment in fragments) {
                    if (fragment is DialogFragment) {
                        val dialog = fragment.dialog
                        if (dialog != null && dialog.isShowing) {
                            dialogFragment = fragment
                            break
                        }
                    }
                }
                // If a dialog is showing, its window is passed on. The banner argument is then
                // false, and it is true only when no dialog window exists and isBannerEnabled
                // holds.
                val window = dialogFragment?.dialog?.window
                activity.showMessageRes(ResourceIds.upgradeMessage, window == null && activity.isBannerEnabled, true, window) {
                    // This runs when the message's action is taken: it logs an event and sends a
                    // local broadcast with no extras.
                    SessionTracker.logEvent(activity, StringDecoder.decode("", ""))
                    val intent = Intent(StringDecoder.decode("", ""))
                    LocalBroadcast.getInstance(activity).sendBroadcast(intent)
                }
            }
        }
        return true
    }

    /**
     * resumeRequested is set before any branch. With notifications enabled, the step service is
     * started and the foreground activity is ignored.
     */
    fun startUpdateFlow(context: Context) {
        resumeRequested = true
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            GlobalScope.launch { StepServiceLauncher.startServiceIfNeeded(context) }
            return
        }
        val currentActivity = ActivityTracker.currentActivity()
        // With notifications off, a foreground BaseActivity gets a show=true broadcast. A
        // different foreground activity only sets pendingUpdate.
        if (currentActivity != null) {
            if (currentActivity is BaseActivity) {
                sendUpgradeBroadcast(currentActivity, true)
                return
            } else {
                pendingUpdate = true
                return
            }
        }
        // When no activity is in front, a short toast (duration 0 is Toast.LENGTH_SHORT) appears
        // only if DeviceInfo.isAvailable() is false.
        if (!DeviceInfo.isAvailable()) {
            Toast.makeText(context, StringDecoder.decode("", ""), 0).show()
        }
    }
}
