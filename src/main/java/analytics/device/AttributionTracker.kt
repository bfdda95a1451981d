/*
 * Works out where an install came from and keeps the result in shared preferences across launches.
 * start restores the saved state and registers DeviceInfo callbacks. Unless a stored state and
 * campaign already exist, it queries the Play install referrer. When fbAppId is set, it also
 * queries a content-provider referrer and Facebook deferred app links. Each source ends in a save
 * helper that updates the in-memory field and the preference together, and reports through one
 * shared InstallReferrerReporter. State 3, written by the provider and deep-link paths, is never
 * replaced by the install referrer result.
 */
package analytics.device

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import app.analytics.FirebaseAnalyticsPlugin
import app.attrs.StringDecoder
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.facebook.applinks.AppLinkData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.concurrent.thread

object AttributionTracker {

    /**
     * Must be set before start; when empty, the provider lookup, the cached user property and the
     * app-link fetch are all skipped.
     */
    var fbAppId = ""
    private var platformHint = ""

    /**
     * Compared against platformHint and localeTag in resolveAttributionType; a match there gives
     * type 2.
     */
    private val localeMarker = StringDecoder.a("", "")
    /**
     * Kotlin's default lazy is synchronized, so the main and worker threads share a single
     * reporter instance.
     */
    private val eventLogLazy = lazy { createEventLog() }

    private var application: Application? = null
    private var prefs: SharedPreferences? = null
    private var prefsEditor: SharedPreferences.Editor? = null

    /**
     * -1 means nothing has been stored yet; other values come from getConnectionType or are the
     * fixed 3 of the deep-link and provider paths.
     */
    private var referrerState = -1
    private var campaign = ""
    private var referrer = ""

    /**
     * For example, the default -1 or a stored 0 gives false, while a stored 3 or a matched type 2
     * or 4 gives true.
     */
    val isAttributed: Boolean
        get() = resolveAttributionType() >= 1

    fun start(ctx: Context) {
        try {
            // The cast requires the application context to be an Application; a failure is caught
            // below and start does nothing more.
            val app = ctx.applicationContext as Application
            application = app
            // Restored before DeviceInfo.setReferrer and the branch below, because both read these
            // fields.
            referrerState = getStoredState(app)
            campaign = getStoredFbAppId(app)
            referrer = getStoredCampaign(app)
            DeviceInfo.setReferrer(campaign, referrer)
            initAppLinks(app)
            // A state and campaign saved on an earlier launch mean attribution already ran, so
            // only the reporter connection is started and every lookup is skipped.
            if (referrerState != -1 && campaign.length > 0) {
                eventLog.startReferrerConnection(app, fbAppId)
            } else {
                if (fbAppId.length > 0) {
                    cacheReferrerFromPrefs(app)
                    // The provider query runs on its own thread while the app-link fetch and the
                    // install referrer connection proceed in parallel.
                    thread { processDeferredReferrer(app) }
                    launchAppLinkFetch(app)
                }
                val client = InstallReferrerClient.newBuilder(app).build()
                client.startConnection(object : InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(i: Int) {
                        // The listener may be called off the main thread, so work is moved to
                        // MainScope and the referrer read itself to the IO dispatcher.
                        MainScope().launch {
                            if (i == InstallReferrerClient.InstallReferrerResponse.OK) {
                                withContext(Dispatchers.IO) {
                                    try {
                                        val response = client.installReferrer
                                        var token = response.installReferrer
                                        if (token == null) {
                                            token = ""
                                        }
                                        // A non-empty overrideReferrer replaces whatever the Play
                                        // service returned, including an empty value.
                                        if (AttributionConfig.overrideReferrer.length > 0) {
                                            token = AttributionConfig.overrideReferrer
                                        }
                                        processReferrer(app, token)
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                            // Runs after withContext returns, so the connection is closed for OK
                            // and non-OK response codes alike.
                            client.endConnection()
                        }
                    }

                    override fun onInstallReferrerServiceDisconnected() {}
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The type 2 checks come before the type 4 checks, so text matching both gives 2. With no
     * match, the stored referrerState is returned.
     */
    fun resolveAttributionType(): Int {
        when {
            platformHint.contains(localeMarker) -> return 2
            localeTag.contains(localeMarker) -> return 2
            platformHint.contains(StringDecoder.a("", "")) -> return 4
            localeTag.contains(StringDecoder.a("", "")) -> return 4
            else -> return referrerState
        }
    }

    private fun processReferrer(ctx: Context, source: String) {
        // An empty source is replaced only in the saved campaign; DeviceInfo and the reporter
        // still receive the raw source.
        saveCampaign(ctx, if (source.length == 0) StringDecoder.a("", "") else source)
        DeviceInfo.setReferrer(source, referrer)
        val state = source.getConnectionType()
        eventLog.recordEventDelayed(state, source, 0, delayMs = 0L)
        // If a deep link or provider referrer already set state 3, that state is kept. For
        // example, a state of 3 stays 3 even when getConnectionType returns 1.
        if (referrerState != 3) {
            saveReferrerState(ctx, state)
        }
    }

    /**
     * Runs on the worker thread started in start. A null result becomes an empty string, but an
     * exception message returned by the reader is stored as the referrer.
     */
    private fun processDeferredReferrer(ctx: Context) {
        referrer = ReferrerProviderReader()
            .fetchReferrerFromProvider(ctx, fbAppId) ?: ""
        saveReferrerValue(ctx, referrer)
        // Only a value that isSpecialType accepts marks the install as type 3 and reports it with
        // the extra argument 1.
        if (isSpecialType(referrer)) {
            eventLog.recordEventDelayed(3, referrer, 1)
            saveReferrerState(ctx, 3)
        }
        DeviceInfo.setReferrer(campaign, referrer)
    }

    /**
     * Registers the installation-id and app-instance-id callbacks, both stamped with the same
     * start time, then collects device data on a background thread.
     */
    private fun initAppLinks(ctx: Context) {
        val startTime = System.currentTimeMillis()
        try {
            // The try covers only the callback registration, so the device-info thread below still
            // starts if registration throws.
            DeviceInfo.fetchInstallationId { logInstallEvent(startTime, it) }
            DeviceInfo.fetchAppInstanceId(ctx) {
                logEvent(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        thread { trackInstall(ctx, startTime) }
    }

    private fun trackInstall(ctx: Context, startTime: Long) {
        // The Application cast means ctx must be the application object, which start provides.
        DeviceInfo.collectDeviceInfo(ctx as Application, startTime)
        DeviceInfo.updateAdvertisingId(DeviceInfo.getAdvertisingIdInfo(ctx), startTime)
    }

    private fun recordDeepLink(ctx: Context, deepLink: Uri) {
        // The state is saved before reporting, so a later install referrer result cannot replace
        // it.
        saveReferrerState(ctx, 3)
        val log = eventLog
        val uriString = deepLink.toString()
        log.recordEventDelayed(3, uriString, 2)
        FirebaseAnalyticsPlugin.resetSession()
        FirebaseAnalyticsPlugin.setUserProperty(
            ctx,
            StringDecoder.a("", ""), StringDecoder.a("", "")
        )
        Log.e(StringDecoder.a("", ""), deepLink.toString())
        // Only a non-empty query value overwrites the stored referrer and sets the second user
        // property; otherwise the previous referrer is kept.
        val deepLinkValue = deepLink.getQueryParameter(StringDecoder.a("", ""))
        if (deepLinkValue != null && deepLinkValue.length > 0) {
            saveReferrer(ctx, deepLinkValue)
            FirebaseAnalyticsPlugin.setUserProperty(ctx, StringDecoder.a("", ""), deepLinkValue)
        }
    }

    private val eventLog: InstallReferrerReporter
        get() {
            return eventLogLazy.value
        }

    private fun createEventLog(): InstallReferrerReporter {
        return InstallReferrerReporter()
    }

    private fun logInstallEvent(
        startTime: Long,
        installationId: String
    ) {
        DeviceInfo.setAppInstanceId(installationId, startTime)
    }

    private fun logEvent(gaFirebaseGenId: String) {
        DeviceInfo.setInstanceId(gaFirebaseGenId)
    }

    /**
     * apply writes to disk asynchronously, while the in-memory field is already updated when this
     * returns.
     */
    private fun saveReferrerState(ctx: Context, value: Int) {
        referrerState = value
        getEditor(ctx).putInt(StringDecoder.a("", ""), value).apply()
    }

    /**
     * Sets the same field as saveReferrerValue; only the preference key can differ.
     */
    private fun saveReferrer(ctx: Context, value: String) {
        referrer = value
        getEditor(ctx).putString(StringDecoder.a("", ""), value).apply()
    }

    private fun saveReferrerValue(ctx: Context, value: String) {
        referrer = value
        getEditor(ctx).putString(StringDecoder.a("", ""), value).apply()
    }

    private fun saveCampaign(ctx: Context, value: String) {
        campaign = value
        getEditor(ctx).putString(StringDecoder.a("", ""), value).apply()
    }

    private fun launchAppLinkFetch(ctx: Context) {
        MainScope().launch {
            // The 2.5 second wait comes before appLinkUrl is read. Both that URL and a deferred
            // Facebook link can each call recordDeepLink in the same run.
            delay(2500)
            if (AttributionConfig.appLinkUrl.length > 0) {
                val appLinkUrl = Uri.parse(AttributionConfig.appLinkUrl)
                recordDeepLink(ctx, appLinkUrl)
            }
            // SDK initialization errors are swallowed, so the deferred link fetch is still tried.
            try {
                com.facebook.FacebookSdk.setAutoInitEnabled(true)
                com.facebook.FacebookSdk.fullyInitialize()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // The callback gets null when no deferred link exists; in that case nothing is
                // recorded.
                AppLinkData.fetchDeferredAppLinkData(ctx) { appLinkData: AppLinkData? ->
                    val deepLink: Uri? = appLinkData?.targetUri
                    if (deepLink != null) {
                        recordDeepLink(ctx, deepLink)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The result of getInstallInfo is discarded, and both paths return an empty string.
     */
    private val localeTag: String
        get() {
            try {
                AttributionConfig.getInstallInfo()
                return "".lowercase(Locale.ROOT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

    private fun getStoredState(ctx: Context): Int {
        // The default -1 matches the unset value of referrerState.
        return getPrefs(ctx).getInt(StringDecoder.a("", ""), -1)
    }

    /**
     * A single editor is cached and reused, so every save helper applies its changes through the
     * same instance.
     */
    private fun getEditor(ctx: Context): SharedPreferences.Editor {
        if (prefsEditor == null) prefsEditor = getPrefs(ctx).edit()
        return prefsEditor!!
    }

    private fun getStoredReferrer(ctx: Context): String {
        return getPrefs(ctx).getString(StringDecoder.a("", ""), "") ?: ""
    }

    private fun getStoredCampaign(ctx: Context): String {
        return getPrefs(ctx).getString(StringDecoder.a("", ""), "") ?: ""
    }

    private fun getStoredFbAppId(ctx: Context): String {
        return getPrefs(ctx).getString(StringDecoder.a("", ""), "") ?: ""
    }

    private fun getPrefs(ctx: Context): SharedPreferences {
        // The first context passed in selects the preferences, and later contexts are ignored.
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(StringDecoder.a("", ""), Context.MODE_PRIVATE)
        }
        return prefs!!
    }

    /**
     * Copies a referrer saved on an earlier launch into a Firebase user property before the new
     * lookups run; an empty value is skipped.
     */
    private fun cacheReferrerFromPrefs(ctx: Context) {
        try {
            val referrer = getStoredReferrer(ctx)
            if (referrer.length > 0) {
                FirebaseAnalyticsPlugin.setUserProperty(
                    ctx,
                    StringDecoder.a("", ""),
                    referrer
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
