package base

import android.app.Application
import app.activity.ActivityTrackingCallbacks
import app.language.ActivityTabStore
import app.language.LocaleManager
import app.steps.ProcessNameResolver

/**
 * The app's Application: it knows its own package (the name of its main process), keeps the stack
 * of open activities (app.activity.ActivityStack) and applies the saved language when the main
 * process starts.
 */
abstract class BaseApplication : Application() {

    abstract fun getAppPackage(): String

    /** True in every process but the main one (for example ":main", where the step service runs). */
    fun isSecondaryProcess(): Boolean = ProcessNameResolver.getProcessName(this) != getAppPackage()

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(ActivityTrackingCallbacks())
        if (!isSecondaryProcess()) {
            setAppMultiLanguage()
        }
    }

    /** Loads the app's language list and applies the language the user chose (or the system's). */
    open fun setAppMultiLanguage() {
        ActivityTabStore.loadLanguages(this)
        LocaleManager.loadLocale(this)
    }
}
