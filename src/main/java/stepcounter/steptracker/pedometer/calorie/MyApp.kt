/*
 * Application class that sets up each process of the app at start and chooses how much to do by
 * process name. onCreate stops early unless AssetReader is ready. Otherwise every process gets the
 * shared setup: the global context, the SDK host, the ad manager, feedback logging and Firebase.
 * The main process then runs initMainProcess, the ":main" process only registers RestartReceiver,
 * and any other process does nothing more. Remote config startup is a callback chain:
 * DebugFlags.init reports to onRemoteConfigResult, which on failure retries through
 * FirebaseRemoteConfig and reports the outcome through onRemoteConfigSuccess or
 * onRemoteConfigFailure as CoreTracker events.
 */
package stepcounter.steptracker.pedometer.calorie

import achievement2.AchResDownloadUtil
import app.forecast.model.WeatherResDownloader
import achievement3.AchievementCore
import app.ads4.AdLifecycleObserver
import app.ads4.AdManager
import adcore.AdSdkLoader
import analytics.TrackingManager
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import androidx.annotation.Keep
import app.core3.AppContext
import app.core3.IdGenerator
import assets.AssetReader
import base.BaseApplication
import iap.SkuRegistry
import com.google.android.gms.common.AppOpenBackAdManager
import com.google.android.gms.common.setAppOpenBackAdHandler
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import app.steps.AppLogger
import app.steps.AppSettings
import common.AppStartHelper
import app.steps.CompetitorChecker
import app.steps.ProcessNameResolver
import app.steps.StorageChecker
import app.remoteconfig.RemoteConfig
import app.remoteconfig.SettingsStore
import debugtools.DebugTools
import analytics.device.DeviceInfo
import app.events.CoreTracker
import explorer.ExploreManager
import app.device.FeatureGate
import app.feedback.FeedbackLogger
import app.feedback.FeedbackManager
import fileprovider.FileProviderConfig
import app.goal.state.SmartStepGoalManager
import host.ModuleHost
import hostbinding.HostBinder
import hostprovider.HostProvider
import hostregistry.HostRegistry
import app.iap.IapFunctionABHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.language.ActivityTabStore
import app.language.LanguageStorage
import app.language.LocaleManager
import app.breath.NavigationBarBridge
import network.UrlProvider
import app.prefs.AdPrefs
import app.receiver.RestartReceiver
import sdk.SdkConfig
import settings.GoalModeStore
import app.debug.DebugFlags
import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager
import stepcounter.steptracker.pedometer.calorie.ui.guide.LanguageGuideActivity
import app.pedometer.StepRecordDao
import app.pedometer.StepSyncer
import app.share.ActivityTracker
import app.share.FirebaseStarter
import version.AppVersionStore
import web.UrlConfig
import work.WorkScheduler
import java.lang.ref.WeakReference

class MyApp : BaseApplication(), androidx.work.Configuration.Provider {
    /**
     * Holds the ticker job that StorageChecker.startMemoryTicker returns; reloadAppOpenAd cancels
     * the previous job before storing a new one, so at most one ticker started by this class runs
     * at a time.
     */
    private var adJob: Job? = null
    /**
     * Set to true by initAds only after initAdSdk returns, so it stays false if that call throws;
     * nothing in this class sets it back to false.
     */
    var initialized = false

    /**
     * Builds a fresh default Configuration on every access, with no custom worker factory or
     * executor.
     */
    override val workManagerConfiguration: androidx.work.Configuration
        get() = androidx.work.Configuration.Builder()
            .build()

    override fun getAppPackage(): String {
        return "stepcounter.steptracker.pedometer.calorie"
    }

    /**
     * For stored version codes 1 through 16 with a saved index above 0, the old index is turned
     * into a language name and then into its position in the current list. For example, preIndex 3
     * reads pages[3], and if that name sits at position 5 in ActivityTabStore.languages, 5 is
     * saved. Any exception, including an out-of-range preIndex, falls back to the base behaviour.
     */
    override fun setAppMultiLanguage() {
        try {
            val appVersionCode = AppVersionStore.getStoredVersionCode(this)
            val preIndex = LanguageStorage.loadLanguageIndex(this)

            if (AppSettings.isLoggingEnabled()) {
                Log.d(
                    "MyApp",
                    "MyApp setAppMultiLanguage appVersionCode:$appVersionCode ,preIndex:$preIndex"
                )
            }

            // Map a language index saved by older versions onto the current language list
            if (appVersionCode in 1..16 && preIndex > 0) {
                // The language list must be loaded before indexOfFirst searches it.
                ActivityTabStore.loadLanguages(this)
                ActivityTabStore.setLocaleChanged(true)

                val selectedLanguage = LanguageGuideActivity.pages[preIndex]
                val newIndex = ActivityTabStore.languages.indexOfFirst { it.name == selectedLanguage }

                // If the name is not found, indexOfFirst returns -1 and the old index stays saved
                // unchanged.
                if (newIndex >= 0) {
                    LanguageStorage.saveLanguageIndex(this, newIndex)

                    if (AppSettings.isLoggingEnabled()) {
                        Log.d(
                            "MyApp",
                            "MyApp setAppMultiLanguage preIndex:$preIndex ,newIndex:$newIndex"
                        )
                    }
                }

                // The locale is reloaded whether or not a new index was saved.
                LocaleManager.loadLocale(this)
            } else {
                super.setAppMultiLanguage()
            }
        } catch (e: Exception) {
            super.setAppMultiLanguage()
        }
    }

    fun initAds() {
        initAdSdk(this)

        initialized = true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The change is passed to LocaleManager only when isSecondaryProcess returns false.
        if (!isSecondaryProcess()) {
            LocaleManager.onConfigurationChanged(this, newConfig)
        }
    }

    override fun onCreate() {
        // Returning here skips super.onCreate as well, so nothing in this class or its base class
        // is set up for this process.
        if (!AssetReader.isReady()){
            return
        }

        // The language mode is set before super.onCreate runs.
        ActivityTabStore.setLanguageMode(1)

        super.onCreate()

        val processName = ProcessNameResolver.getProcessName(this)
        // This is an exact name match, so the ":main" process and every other named process count
        // as non-main.
        val mainProcess = "stepcounter.steptracker.pedometer.calorie" == processName

        // This context is stored globally and later passed to initMainProcess.
        val appContext = AppSettings.getProtectedContext(this)
        AppContext.setAppContext(appContext)
        initSdks()
        initEmpty()
        AdPrefs.setDebug(true)
        AdPrefs.setCache(this)
        AdManager.init(this)

        // Only non-main processes record their name; the main process stores null.
        SettingsStore.setProcessName(if (!mainProcess) processName else null)

        // Non-main processes apply the language here; the main process does not call it from
        // onCreate.
        if (!mainProcess) {
            setAppMultiLanguage()
        }
        initProcessLogging(mainProcess)
        initFirebase()
        // Only these two process names get extra setup; any other process stops after Firebase.
        when {
            mainProcess -> {
                initMainProcess(appContext)
            }

            "stepcounter.steptracker.pedometer.calorie:main" == processName -> {
                RestartReceiver.register(this)
            }
        }

    }

    private fun initSdks() {
        // SDK enabling and, later, tracking both use the inverse of DeviceInfo.isPrimary.
        SdkConfig.setEnabled(!DeviceInfo.isPrimary())
        // The same ModuleHost instance is handed to the binder, the registry and the provider.
        val host = ModuleHost()
        HostBinder.bind(host)
        HostRegistry.register(host)
        HostProvider.setHost(host)
    }

    private fun initEmpty() {

    }

    /**
     * Catching Error as well as Exception means even linkage errors during Firebase start are
     * printed instead of ending process start.
     */
    private fun initFirebase() {
        try {

            FirebaseStarter.initFirebase(this)

            FirebaseAnalytics.getInstance(this).setUserId(IdGenerator.generateId())
            FirebaseCrashlytics.getInstance().setUserId(IdGenerator.generateId())


        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    private fun initProcessLogging(mainProcess: Boolean) {
        val feedbackManager = FeedbackManager

        val email = ""

        feedbackManager.setEmailAddress(email)

        feedbackManager.setEnabled(AppSettings.isLoggingEnabled())

        feedbackManager.init(this)

        val manager = FeedbackLogger

        // The log records which kind of process started: "default process init" for the main
        // process, "step process init" for every other.
        manager.submitLog(if (mainProcess) "default process init" else "step process init")

    }

    @Keep
    fun mzNightModeUseOf(): Int {
        return 0
    }

    private fun initMainProcess(context: Context) {

        if (AppSettings.isLoggingEnabled()) {
            AppLogger.logVerbose("ad_log", "RemoteConfigInit first init")
        }

        // The callbacks receive only a weak reference, so they do not keep the context alive;
        // get() may return null by the time they run.
        val safeContext = WeakReference(context)
        val adManager = AdManager
        DebugFlags.enabled = adManager.isDebugBuild()
        DebugFlags.init(this, true
        ) { result ->
            onRemoteConfigResult(safeContext, result)
        }
        CoreTracker.trackEvent(this,"start_firebase_ask", "1")

        AppStartHelper.init(this)
        CompetitorChecker.getInstance().startCompetitorCheck(context)
        // initAds runs before AdSdkLoader.init and the app-open ad setup below.
        initAds()

        registerActivityLifecycleCallbacks(ActivityTracker())

        AdSdkLoader.init(this)

        WorkScheduler.schedule(this)

        setPrivacyPolicyUrl()

        initAppOpenAds()

        AchResDownloadUtil.preDownloadAchResZip(context)
        WeatherResDownloader.preDownloadResZip(context)

        FileProviderConfig.authority = "stepcounter.steptracker.pedometer.calorie.fileprovider"


        // This coroutine runs in GlobalScope and is not tied to any lifecycle; recordSteps runs on
        // the IO dispatcher only after fetchConfig emits its first value, so it never runs if the
        // flow never emits.
        GlobalScope.launch {

            val goalStore = GoalModeStore
            goalStore.setGoalMode(goalStore.fetchConfig().first())

            withContext(
                Dispatchers.IO
            ) { StepSyncer.recordSteps(context) }
        }


        FeatureGate.init(context)

        initBilling()

        TrackingManager.setTrackingEnabled(this, !DeviceInfo.isPrimary())
        // Starts the memory ticker for this process.
        reloadAppOpenAd()

        AppContext.setDebugEnabled(AppSettings.isLoggingEnabled())

        initNavigationBarBridge()

        AchievementCore.setDebug(AppSettings.isLoggingEnabled())
        IapFunctionABHelper.reset()
        SmartStepGoalManager.clearCachedFlag()

        // The debug tools run only when AdManager reports a debug build.
        if (adManager.isDebugBuild()) {
            DebugTools.run("")
        }
    }

    /**
     * A true result logs the "start_firebase_success" event with value "1". A false result logs
     * the fail "1" and ask "2" events, then tries again with a 3600-second minimum fetch interval
     * and a 60-second timeout. The second try reports through events with value "2". Any Throwable
     * is caught and printed.
     */
    private fun onRemoteConfigResult(context: WeakReference<Context>, result: Boolean) {

        try {
            if (AppSettings.isLoggingEnabled()) {
                AppLogger.logVerbose("ad_log", "RemoteConfigInit first result: $result")
            }

            if (!result) {
                // First init failed: retry with explicit fetch settings
                CoreTracker.trackEvent(context.get() ,"start_firebase_fail", "1")
                CoreTracker.trackEvent(context.get() ,"start_firebase_ask", "2")
                if (AppSettings.isLoggingEnabled()) {
                    AppLogger.logVerbose("ad_log", "RemoteConfigInit second init")
                }
                val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .setFetchTimeoutInSeconds(60)
                    .build()
                val remoteConfig = FirebaseRemoteConfig.getInstance()
                remoteConfig.setConfigSettingsAsync(configSettings)


                val task = remoteConfig.fetchAndActivate()
                // The result is typed Boolean? because a Task result can be null; the value is
                // only logged.
                val successListener: (Boolean?) -> Unit = { success ->
                    onRemoteConfigSuccess(
                        context,
                        success
                    )
                }
                task.addOnSuccessListener(OnSuccessListener<Boolean> { p0 ->
                        successListener(
                            p0
                        )
                    })
                    .addOnFailureListener(OnFailureListener { e ->
                        onRemoteConfigFailure(
                            context,
                            e
                        )
                    })
            } else {
                CoreTracker.trackEvent(context.get() ,"start_firebase_success", "1")

            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun onRemoteConfigSuccess(context: WeakReference<Context>, aBoolean: Boolean?) {
        CoreTracker.trackEvent(context.get() ,"start_firebase_success", "2")
        if (AppSettings.isLoggingEnabled()) {
            AppLogger.logVerbose("ad_log", "RemoteConfigInit second onSuccess: $aBoolean")
        }
    }

    private fun onRemoteConfigFailure(context: WeakReference<Context>, e: Exception) {
        CoreTracker.trackEvent(context.get() ,"start_firebase_fail", "2")
        if (AppSettings.isLoggingEnabled()) {
            AppLogger.logVerbose("ad_log", "RemoteConfigInit second onFailure: " + e.message)
        }
    }

    private fun initNavigationBarBridge() {
        // The lambda calls shouldShowAds on each use, so it reads the current remote config flag
        // rather than a value captured at startup.
        NavigationBarBridge.navigationBarBridge = { shouldShowAds() }
    }

    private fun initBilling() {
        // Registers one in-app product and five subscription product ids with the billing
        // registry.
        SkuRegistry.addInAppSkus("stepcounter.steptracker.pedometer.calorie.removeads")
        SkuRegistry.addSubsSkus(
            "pedometer_premium",
            "pedometer_29.99_year",
            "pedometer_4.49_month",
            "pedometer_14.99_year",
            "pedometer_20.99_year"
        )
    }

    private fun initAppOpenAds() {

        AdLifecycleObserver.registerLifecycle()

        AppOpenBackAdManager.register(this)


        // On each callback a non-null activity is passed to AppOpenAdManager.tryShowAd; a null
        // activity is ignored.
        setAppOpenBackAdHandler { activity ->
            handleActivityResume(
                activity
            )
        }
    }

    private fun initAdSdk(context: Context) {

        UrlProvider.setDomain("stepapp.example")

        ExploreManager.setEnabled(true)

        // The listener reports itself as disabled and drops every event it receives.
        ExploreManager.init(context.applicationContext, "", object : ExploreManager.ExploreListener {
            override fun onEvent(msg: String, eventName: String) {
            }

            override fun isEnabled(): Boolean {
                return false
            }
        })
    }

    private fun setPrivacyPolicyUrl() {

        UrlConfig.getPrivacyPolicyUrl = "https://step5.stepapp.example/privacypolicy.html"
    }

    /**
     * The config is refreshed before the old ticker is cancelled and a new one is started in
     * GlobalScope.
     */
    private fun reloadAppOpenAd() {
        StorageChecker.refreshConfig()
        adJob?.cancel()
        adJob = StorageChecker.startMemoryTicker(GlobalScope)

    }

    companion object {
        private fun handleActivityResume(activity: Activity?) {
            if (activity != null) {
                AppOpenAdManager.tryShowAd(activity)
            }
        }

        /**
         * Returns true only while the isDialogBottomNavigationOn remote flag is off.
         */
        private fun shouldShowAds(): Boolean {
            return !RemoteConfig.isDialogBottomNavigationOn
        }
    }
}
