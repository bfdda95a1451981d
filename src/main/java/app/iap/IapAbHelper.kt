/*
 * Decides whether in-app purchase flows and their A/B styles apply to the current user. The
 * country code is read from SettingsStore, or taken from the device and saved when none is stored,
 * and is then cached in memory. initAbTest either tracks a fixed subscription event for certain
 * countries or registers a two-variant experiment and reports the assigned group. isGuideStyleB
 * later reads that experiment's value. isIapEnabled combines the SDK limit, country membership and
 * sensor availability, while checkIapEligibility resolves a page style from settings or remote
 * config.
 */
package app.iap

import abconfig.AbTestGroup
import abconfig.AbTestVariant
import abtest.AbTestManager
import android.util.Log
import app.attrs.StringDecoder
import app.core3.AppContext
import app.events.SubscriptionEventTracker
import app.remoteconfig.RemoteConfig
import app.settings2.SettingsStore
import app.share.SettingsCache
import app.steps.StepUtils
import analytics.device.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

object IapAbHelper {

    /**
     * Null until getCountry first runs; after that it is never reloaded, so later changes in
     * SettingsStore are not seen.
     */
    private var country: String? = null
    private fun loadCountry(): String {
        var country = SettingsStore.getCountry()
        // The device is queried only when the stored value is empty, and the result is written
        // back so the next launch reads it from settings.
        if (country.isEmpty()) {
            country =  DeviceInfo.getCountryCode(AppContext.appContext)
            SettingsStore.setCountry(country)
        }
        return country
    }

    fun getCountry(): String {
        if (country == null) {
            country = loadCountry()
        }
        return country!!
    }

    private val COUNTRIES_FIRST = setOf(
        "",
        "",
        "",
        "",
        ""
    )

    /**
     * While this is false, isAbTestDisabled returns false whether or not logging is on.
     */
    private const val MOCK_AB_TEST_ENABLE = false

    private const val SUBSCRIBE_AB_NAME = "guide_iap_first_ab_style"

    private fun logAbTestGroup(abValue: String) {
        if (StepUtils.isLoggingEnabled()) {
            Log.d(
                "",
                "IapABHelper initAbTest abValue ${abValue} "
            )
        }
        // Maps the assigned variant value to a subscription event; a value matching neither branch
        // tracks nothing.
        when (abValue) {
            "" -> {
                SubscriptionEventTracker.trackSubscriptionEvent(
                    AppContext.appContext,
                    "new_iap_test_A"
                )
            }
            "" -> {
                SubscriptionEventTracker.trackSubscriptionEvent(
                    AppContext.appContext,
                    "new_iap_test_B"
                )
            }
        }
    }

    fun isGuideStyleB(): Boolean {
        if (isAbTestDisabled()) {
            return true
        }
        val country = getCountry()
        if ("" == country || "" == country) {
            return true
        }
        // A missing experiment value is treated as an empty string before the comparison.
        val guideIapFirstABStyle = AbTestManager.getAbValue(SUBSCRIBE_AB_NAME) ?: ""
        if (StepUtils.isLoggingEnabled()) {
            Log.d("", "IapABHelper guideIapFirstABIsStyleB guideIapFirstABStyle: ${guideIapFirstABStyle} ")
        }
        return guideIapFirstABStyle != ""
    }

    suspend fun checkIapEligibility(): Boolean = withContext(Dispatchers.IO) {
        // Takes only the flow's current value; if it is empty, the remote config style is emitted
        // back so that later reads return it.
        var pageStyle = SettingsStore.getPageStyleFlow().first()
        if (pageStyle.isEmpty()) {
            pageStyle = RemoteConfig.iapPageAbStyle
            SettingsStore.getPageStyleFlow().emit(pageStyle)
        }
        if (StepUtils.isLoggingEnabled()) {
            Log.d(StringDecoder.decode("", ""), "" + pageStyle + " ")
        }
        // Any page style that differs from the decoded string counts as eligible.
        return@withContext pageStyle != StringDecoder.decode("", "")
    }


    fun initAbTest() {
        val countryCode = getCountry()
        if ("" == countryCode || "" == countryCode) {
            SubscriptionEventTracker.trackSubscriptionEvent(
                AppContext.appContext,
                "new_iap_test_B"
            )
            // Returns before registration, so for these countries no experiment group is
            // registered or assigned.
            return
        }

        // 注册A/B实验
        val group = AbTestGroup(
            abTestName = SUBSCRIBE_AB_NAME,
            abTestTag = "Guide Iap First AB",
            abTestVariants = listOf(
                AbTestVariant("", "Style A", 0.5), // 50%分流
                AbTestVariant("", "Style B", 0.5)  // 50%分流
            )
        )
        AbTestManager.register(group) // 注册到管理器

        // The callback receives the chosen variant value and casts it to String, which throws if
        // the value has another type.
        AbTestManager.assignVariants(isAbTestDisabled()) {
            logAbTestGroup(it as String)
        }
    }

    fun isAbTestDisabled(): Boolean {
        if (StepUtils.isLoggingEnabled()) {
            return MOCK_AB_TEST_ENABLE
        }
        return false
    }

    fun isTargetCountry(): Boolean {
        if (isAbTestDisabled()) {
            return true
        }
        val country = getCountry()
        // Uses exact, case-sensitive set membership.
        val result = country in COUNTRIES_FIRST
        if (StepUtils.isLoggingEnabled()) {
            Log.d("", "IapABHelper isTargetCountry $result ,country: $country")
        }
        return result
    }

    fun isIapEnabled(): Boolean {
        if (isAbTestDisabled()) {
            return true
        }
        // All three conditions must hold, and evaluation stops at the first false one.
        return isSdkSupported()
                && isTargetCountry()
                && StepUtils.isSensorAvailable()
    }

    fun isSdkSupported(): Boolean {
        // True when the cached limit is 32 or more; for example, 31 gives false.
        return SettingsCache.getCachedLimit() >= 32
    }

    fun toggleLabel(isNewVersion: Boolean): String {
        return if (isNewVersion) {
            ""
        } else {
            ""
        }
    }


}
