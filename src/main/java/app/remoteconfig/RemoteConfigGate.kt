/*
 * Exposes a set of RemoteConfig's context-taking checks under gate names. Each is a direct
 * delegation and keeps the same defaults and -1 channel fallbacks. Only isCompetitorCheckOn adds
 * logic, combining the remote master switch with CompetitorChecker's cached result.
 */
package app.remoteconfig

import android.content.Context
import app.steps.CompetitorChecker

object RemoteConfigGate {

    fun isMiLotsFilterEnabled(context: Context?): Boolean = RemoteConfig.isMiLotsFilterOn(context)

    fun isAchDetailBannerAllowed(context: Context): Boolean =
        RemoteConfig.canShowAchDetailBottomBanner(context)

    fun isAchBannerAllowed(context: Context): Boolean =
        RemoteConfig.canShowAchBottomBanner(context)

    fun isBottomBannerAllowed(context: Context): Boolean =
        RemoteConfig.canShowBottomBanner(context)

    fun isLanguageCardAdAllowed(context: Context): Boolean =
        RemoteConfig.canShowLanguageCardAd(context)

    fun isOpenAdAllowed(context: Context): Boolean = RemoteConfig.canShowOpenAd(context)

    fun isSplashFullAdAllowed(context: Context): Boolean =
        RemoteConfig.canShowSplashFullAd(context)

    /**
     * Delegates to the variant whose default is 1, so an unset or unparseable key reads as
     * enabled.
     */
    fun isEmptyKeyFlagEnabled(context: Context?): Boolean =
        RemoteConfig.isEmptyKeyFlagEnabledDefault(context)

    fun isCameraAnrCloseControlOn(context: Context): Boolean =
        RemoteConfig.isCameraAnrCloseControlAllowed(context)

    fun getForeServiceExceptionSecond(context: Context?): Int =
        RemoteConfig.getForeServiceNotAllowExceptionSecond(context)

    fun getMinReqDataMem(context: Context?): Int =
        RemoteConfig.getMinReqDataMemConfig(context)

    fun isActiveFeedbackOn(context: Context?): Boolean =
        RemoteConfig.isActiveFeedbackEnabled(context)

    /**
     * Returns false as soon as the remote master switch is off, without touching
     * CompetitorChecker. Otherwise it returns the checker's cached result, and a null result
     * counts as false.
     */
    fun isCompetitorCheckOn(context: Context?): Boolean {
        if (!RemoteConfig.isCompetitorCheckEnabled(context)) {
            return false
        }
        return CompetitorChecker.getInstance().getCachedResult(context, false) ?: false
    }

    fun isHomeBannerBottom(context: Context?): Boolean =
        RemoteConfig.isHomeBannerBottomEnabled(context)

    fun isFixAwDataDirLockOn(context: Context?): Boolean =
        RemoteConfig.isFixAwDataDirLockEnabled(context)

    fun isRegisterRetryOn(context: Context?): Boolean =
        RemoteConfig.isRegisterRetryEnabled(context)

    fun isShowRateOn(context: Context?): Boolean =
        RemoteConfig.isShowRateEnabled(context)

    fun isShowRemoveAdOn(context: Context): Boolean =
        RemoteConfig.isShowRemoveAdEnabled(context)

    /**
     * True unless the remote value is exactly 1, because RemoteConfig.isShortWakeLockAllowed
     * inverts its key.
     */
    fun isShortWakeLockEnabled(context: Context?): Boolean =
        RemoteConfig.isShortWakeLockAllowed(context)
}
