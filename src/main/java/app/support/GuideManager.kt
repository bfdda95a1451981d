package app.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.prefs.AdPrefs
import app.resolve.LaunchTarget
import app.resolve.StepConfig
import java.util.Locale

/**
 * The permission guide (AppGuideActivity): its two guides, the main one (type 1) and the dialog
 * one (type 2), each enabled from the moment its settings page is opened until the app comes back
 * to the front (ActivityTracker turns them off after the reminder has been offered); where the
 * guide page stands; and what the page is built from (the device, the config texts, the app).
 */
class GuideManager private constructor() {

    /** Where the guide stands: 1 its settings page was opened, 2 opened by the fallback, -1 none could be, 0 not started. */
    class DataState {
        var state: Int = 0
    }

    @JvmField val dataState = DataState()

    var mainConfig: LaunchTarget? = LaunchTarget(1)
    var dialogConfig: LaunchTarget? = LaunchTarget(2)

    var isMainShown: Boolean = false
        private set
    var isDialogShown: Boolean = false
        private set

    /** The settings page is opened without asking for its result. */
    var isResultIgnored: Boolean = false

    /** The remote guide page falls back to the bundled index page when it does not load in time. */
    var isSourceMatched: Boolean = true

    /** Texts the app adds to the guide page's config. */
    var callback: StepConfig? = null

    fun markMainShown(activity: Activity) {
        isMainShown = true
    }

    fun markDialogShown(activity: Activity) {
        isDialogShown = true
    }

    fun isPermissionGuidePending(): Boolean = mainConfig?.enabled == true

    fun isAccessibilityGuidePending(): Boolean = dialogConfig?.enabled == true

    /** Opens the app's own details page in the settings when the guide's page cannot be opened. */
    fun fallbackLaunch(activity: Activity, target: LaunchTarget?, requestCode: Int): Boolean {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        return try {
            if (requestCode == -1) activity.startActivity(intent) else activity.startActivityForResult(intent, requestCode)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun reset() {
        dataState.state = 0
        mainConfig?.enabled = false
        dialogConfig?.enabled = false
    }

    fun readRemoteConfig(context: Context, key: String): String = AdPrefs().getConfigValue(context, key, "")

    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    /** The country of the device's own locale (the guide page's "home"). */
    fun findBrowserPackage(context: Context): String = Resources.getSystem().configuration.locales[0].country

    /** The device's own language (not the app's). */
    fun getLanguageTag(context: Context): String = Resources.getSystem().configuration.locales[0].language

    fun resolveRomType(): String = Build.MANUFACTURER.lowercase(Locale.ENGLISH)

    companion object {
        @JvmStatic
        val instance: GuideManager by lazy { GuideManager() }

        /** A system settings page, whose result the guide waits for. */
        @JvmStatic
        fun isGuideIntent(intent: Intent?): Boolean = intent?.action?.startsWith("android.settings.") == true
    }
}
