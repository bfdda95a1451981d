/*
 * Keeps splash test state in process-wide fields and sends analytics when the splash is passed.
 * Callers set the variant and the type-B switch before calling reportPass or reportValidPass, and
 * reset restores the defaults. Each report sends the general events first, then at most one
 * variant branch, checked in order: splash style, weather, classic.
 */
package app.splash2

import app.core3.AppContext
import app.events.ActionLogger
import app.events.CoreTracker
import app.events.ShareLogger
import app.share.SettingsCache

object SplashTracker {
    /**
     * Holds a variant key that is compared against the SplashVariant keys; it stays at the default
     * key until setVariant is called.
     */
    private var variant: String = SplashVariant.defaultVariant.key()
    private var typeBEnabled: Boolean = false
    /**
     * Only stored and read through setPassed and isPassed; the report methods do not look at it.
     */
    private var passed: Boolean = false

    fun setVariant(value: String) {
        variant = value
    }

    fun setTypeBEnabled(value: Boolean) {
        typeBEnabled = value
    }

    fun setPassed(value: Boolean) {
        passed = value
    }

    fun isPassed(): Boolean = passed

    fun reset() {
        passed = false
        variant = SplashVariant.defaultVariant.key()
        typeBEnabled = false
    }

    fun reportPass() {
        CoreTracker.trackEvent(AppContext.get(), "splash_all_pass")
        // Mute suppresses only this second event; splash_all_pass is sent in every case.
        if (!SettingsCache.muteEnabled) {
            CoreTracker.trackEvent(AppContext.get(), "splash_pass")
        }
        // The return stops the weather and classic checks once a splash style matches; a variant
        // that matches no branch sends only the general events.
        if (SplashStyles.isSplashStyle(variant)) {
            ShareLogger.logEvent(AppContext.get(), "splash_test_B_pass", SplashStyles.testGroupSuffix())
            // The Btype event needs both the type-B switch and a pull style.
            if (typeBEnabled) {
                if (SplashStyles.isPullStyle(variant)) {
                    ShareLogger.logEvent(AppContext.get(), "splash_test_Btype_pass", SplashStyles.getStyleTagWithSuffix(variant))
                }
            }
            ActionLogger.logEvent(AppContext.get(), "splash_quote_pass")
            return
        }
        if (variant == SplashVariant.weatherVariant.key()) {
            ActionLogger.logEvent(AppContext.get(), "splash_weather_pass")
            return
        }
        if (variant == SplashVariant.classicVariant.key()) {
            ActionLogger.logEvent(AppContext.get(), "splash_classic_pass")
        }
    }

    /**
     * Mirrors reportPass with the valid event names, so a new variant needs a branch in both
     * methods.
     */
    fun reportValidPass() {
        CoreTracker.trackEvent(AppContext.get(), "splash_all_valid_pass")
        if (!SettingsCache.muteEnabled) {
            CoreTracker.trackEvent(AppContext.get(), "splash_valid_pass")
        }
        if (SplashStyles.isSplashStyle(variant)) {
            ShareLogger.logEvent(AppContext.get(), "splash_test_B_valid_pass", SplashStyles.testGroupSuffix())
            if (typeBEnabled) {
                if (SplashStyles.isPullStyle(variant)) {
                    ShareLogger.logEvent(AppContext.get(), "splash_test_Btype_valid_pass", SplashStyles.getStyleTagWithSuffix(variant))
                }
            }
            ActionLogger.logEvent(AppContext.get(), "splash_quote_valid_pass")
            return
        }
        if (variant == SplashVariant.weatherVariant.key()) {
            ActionLogger.logEvent(AppContext.get(), "splash_weather_valid_pass")
            return
        }
        if (variant == SplashVariant.classicVariant.key()) {
            ActionLogger.logEvent(AppContext.get(), "splash_classic_valid_pass")
        }
    }
}
