/*
 * Asks the user for a pair of runtime permissions through the activity-result API, logs analytics
 * events about the outcome, and on denial picks one of two follow-up dialogs. requestPermission
 * checks hasPermission first, then launches the request and times the answer to judge whether a
 * system dialog was on screen. isRationaleChanged turns the platform rationale flag plus a flag
 * cached in AppSettings4 into the boolean handed to onDenied. openAppSettings sends the user to
 * the app's settings page and re-checks the grant on return.
 */
package app.geo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.citypicker.ConfirmDialog
import app.citypicker.RetryDialog
import app.settings2.AppSettings4
import app.steps.AppSettings
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import launcher.launchForResult
import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager

object PermissionUtil {

    private val logTag = StringDecoder.decode("", "")
    val requestKey = StringDecoder.decode("", "")
    val sourceKey = StringDecoder.decode("", "")
    private var requestInFlight = false
    /**
     * Timer of the latest request; each new request cancels the previous one, so an older timer
     * can't log its event for the new request.
     */
    private var delayJob: Job? = null

    fun requestPermission(
        requestSource: String,
        activity: ComponentActivity,
        onGranted: (() -> Unit)?,
        onDenied: ((isDeny: Boolean) -> Unit)?
    ) {
        // Already granted: onGranted runs at once, and no request, timer or event happens.
        if (hasPermission(activity)) {
            onGranted?.invoke()
            return
        }

        requestInFlight = true
        delayJob?.cancel()
        var showedSystemDialog = false
        // If no result arrives within 300 ms, the system dialog counts as shown
        delayJob = activity.lifecycleScope.launch {
            delay(300)
            showedSystemDialog = true
            app.events.PurchaseLogger.logEvent(activity, StringDecoder.decode("", ""))
        }

        launchForResult(
            activity,
            ActivityResultContracts.RequestMultiplePermissions(),
            arrayOf(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )
        ) { result ->
            requestInFlight = false
            // Only this one key decides the outcome; a missing entry reads as null, not true, and
            // counts as denied.
            val isGranted = result[StringDecoder.decode("", "")] == true
            // Cancelling here stops the timer when the result wins the race: a result after 120 ms
            // leaves showedSystemDialog false, so none of the dialog events below are logged,
            // while a result after 2 s finds it true.
            delayJob?.cancel()
            if (isGranted) {

                if (showedSystemDialog) {
                    app.events.PurchaseLogger.logEvent(activity, StringDecoder.decode("", ""), sourceKey)
                    // requestSource picks which of two events is logged; only an exact match with
                    // sourceKey selects the first.
                    if (requestSource == sourceKey) {
                        app.events.PurchaseLogger.logEvent(
                            activity,
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                    } else {
                        app.events.PurchaseLogger.logEvent(
                            activity,
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                    }
                }
                onGranted?.invoke()
            } else {
                if (showedSystemDialog) {
                    app.events.PurchaseLogger.logEvent(
                        activity,
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )

                }
                // The rationale check runs only when someone listens for the denial, and on newer
                // APIs it also writes the cached flag.
                if (onDenied != null) {
                    val changed = isRationaleChanged(
                        activity,
                        StringDecoder.decode("", "")
                    )
                    onDenied.invoke(changed)
                }
            }
        }
    }

    fun requestPermissionWithRationale(
        isFirstRequest: Boolean,
        requestSource: String,
        activity: FragmentActivity,
        onPermissionGranted: (() -> Unit)?
    ) {
        // The boolean from isRationaleChanged becomes retryOpen, so a denial it reports as changed
        // opens RetryDialog and any other denial opens ConfirmDialog.
        val onPermissionDenied = { retryOpen: Boolean ->
            showPermissionDialog(activity, isFirstRequest, retryOpen)
        }
        requestPermission(
            requestSource = requestSource,
            activity,
            onPermissionGranted,
            onPermissionDenied,
        )
    }

    /**
     * Below API 30 the answer is just the negated rationale flag. From API 30 on it needs history:
     * AppSettings4.enabled records that the rationale was once true, and the result is true only
     * when it was and now is false. Example: a first denial gives rationale true, so the flag is
     * stored and false is returned; a later denial with rationale false returns true.
     */
    private fun isRationaleChanged(activity: Activity, permission: String): Boolean {
        val showRational = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        val log = "$permission shouldShowRational = $showRational"
        log.log()
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            val msg = "below api 11," + permission + "" + !showRational
            msg.log()
            !showRational
        } else {
            val showRationalBefore = AppSettings4.enabled

            val log = "$permission cache shouldShowRational had changed to true before = $showRationalBefore"
            log.log()

            val result = (!showRational && showRationalBefore)
            //has show rational change from false to true ,update shared preference
            if (showRational) {
                "$permission shouldShowRational changed to true".log()
                // This method only ever sets the cache to true, so once stored it stays set for
                // later calls here.
                AppSettings4.enabled = true
            }
            val msg = "above api 11," + permission + "" + result
            msg.log()
            result
        }
    }

    /**
     * Debug output goes to Log.d under logTag, and only while AppSettings.isLoggingEnabled() is
     * true.
     */
    private fun String.log() {
        if (AppSettings.isLoggingEnabled()) {
            Log.d(logTag, "PermissionUtil log msg: $this ")
        }
    }

    private fun showPermissionDialog(activity: FragmentActivity, flag: Boolean, isRetry: Boolean) {
        // On retry, any ConfirmDialog found under the looked-up tag is dismissed first, allowing
        // state loss, so the two dialogs don't stack; flag is handed unchanged to whichever dialog
        // is shown.
        if (isRetry) {
            //dismiss first
            val dialog = (activity.supportFragmentManager.findFragmentByTag(StringDecoder.decode("", ""))) as ConfirmDialog?
            dialog?.dismissAllowingStateLoss()
            RetryDialog().showDialog(activity.supportFragmentManager, flag)
        } else {
            ConfirmDialog().showDialog(activity.supportFragmentManager, flag)
        }
    }

    /**
     * Checks a single permission with ContextCompat; requestPermission uses it to skip the
     * request, and openAppSettings uses it to read the grant after returning.
     */
    fun hasPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            StringDecoder.decode("", "")
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * use this method to open system setting page for user to manually setting permission.
     * On return the callback receives whether the permission is granted.
     */
    fun openAppSettings(activity: ComponentActivity, onReturnResult: ((Boolean) -> Unit)?) {
        // Set before launching, so the flag is already in place when the app comes back to the
        // foreground from the settings page.
        AppOpenAdManager.setSkipNextAppOpen(true)

        val intent = Intent()
        intent.setAction(StringDecoder.decode("", ""))
        val uri = Uri.fromParts(StringDecoder.decode("", ""), activity.packageName, null)
        intent.setData(uri)

        // The activity result itself is ignored; the grant is re-read with hasPermission, and only
        // a granted state is logged before the callback.
        launchForResult(activity, ActivityResultContracts.StartActivityForResult(), intent) {
            val granted = hasPermission(activity)
            if (granted) {
                app.events.PurchaseLogger.logEvent(
                    activity,
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
            }
            onReturnResult?.invoke(granted)
        }
    }

}
