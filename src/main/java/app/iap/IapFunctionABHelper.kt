/*
 * Decides whether the IAP dialog may be shown and which A/B style and reshow suffix apply.
 * checkEligibility runs a chain of gates on the IO dispatcher and, only when all pass, records
 * today's key and bumps the shown counter. Style and reshow values are read from remote config
 * once, cached, and kept until reset.
 */
package app.iap

import android.util.Log
import app.attrs.StringDecoder
import app.device.FeatureGate
import app.remoteconfig.RemoteConfig
import app.settings2.PrefFlows
import app.settings2.SettingsStore
import app.steps.AppSettings
import app.steps.DateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first as t

/**
 * IAP A/B实验辅助类
 * 功能：控制是否显示IAP弹窗和弹窗类型
 */
object IapFunctionABHelper {
    // ==================== 远程配置缓存 ====================
    private var styleCache: String? = null
    /**
     * Together with styleCache, holds the remote config value after its first read; null means not
     * yet loaded, and reset sets both back to null.
     */
    private var reshowCache: String? = null

    /**
     * 检查是否满足弹出IAP弹窗的条件
     * 满足时记录本次弹出日期并累加弹出次数
     */
    suspend fun checkEligibility(): Boolean = withContext(Dispatchers.IO) {
        // Any exception from the reads or writes below is caught and turned into false, so callers
        // never see an error.
        try {
            // 检查功能开关
            if (FeatureGate.isBlocked()) {
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                return@withContext false
            }

            // 检查重弹配置
            if (!isReshowUnset()) {
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                return@withContext false
            }

            // 检查billing是否可用
            val billingAvailable = PurchaseManager.isBillingAvailable()
            if (billingAvailable) {
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                return@withContext false
            }

            // 检查已弹窗次数
            val retryCount = PrefFlows.retryCountFlow.t()
            if (retryCount >= 2) {
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                return@withContext false
            }

            // 检查距离上次弹窗过了多少天
            val lastUpdated = SettingsStore.getLastUpdatedFlow().t()
            // Days between the stored date and today, taken as absolute so order does not matter;
            // e.g. with secondShowSubscribeDays 3 and a date 1 day ago, diff 1 is below 3 and the
            // check fails.
            val diff = Math.abs(DateUtils.daysBetweenCalendars(lastUpdated, DateUtils.todayKey()))
            if (diff < RemoteConfig.secondShowSubscribeDays) {
                if (AppSettings.isLoggingEnabled()) {
                    Log.e(
                        StringDecoder.decode("", ""),
                        "" + RemoteConfig.secondShowSubscribeDays + "" + diff
                    )
                }
                return@withContext false
            }

            // 满足条件 → 记录本次弹出
            if (AppSettings.isLoggingEnabled()) {
                Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
            // Reached only when every gate passed: stores today's key, then the counter read above
            // plus one; the date checked by the day gap is written separately by
            // recordLastUpdated.
            PrefFlows.sessionIdFlow.emit(DateUtils.todayKey())

            PrefFlows.retryCountFlow.emit(retryCount + 1)

            // 返回true表示满足弹窗条件
            return@withContext true
        } catch (e: Exception) {
            if (AppSettings.isLoggingEnabled()) {
                Log.e(StringDecoder.decode("", ""), "" + e.message)
            }
            return@withContext false
        }
    }

    /**
     * 获取当前选中的IAP页面样式
     * @return "styleA" 或 "styleB"
     */
    fun getStyle(): String {
        return if (isStyleB()) "styleB" else "styleA"
    }

    /**
     * 获取重弹标识后缀
     */
    fun getReshowSuffix(): String {
        // A blocked feature gate yields an empty suffix without touching the cache; any value not
        // matched below yields _reshowN.
        if (FeatureGate.isBlocked()) return ""
        val cache = loadReshowCache()
        return when (cache) {
            "" -> ""
            "" -> "_reshowB"
            "" -> "_reshowA"
            else -> "_reshowN"
        }
    }

    /**
     * 获取重弹配置值
     */
    private fun loadReshowCache(): String {
        // The first call copies the remote config value into reshowCache; later calls return it
        // unchanged.
        var value = reshowCache
        if (value == null) {
            value = RemoteConfig.getSecondShowSubscribeAbStyle()
            reshowCache = value
        }
        return value
    }

    /**
     * 判断是否为styleB
     */
    fun isStyleB(): Boolean {
        val style = loadStyleCache()
        if (AppSettings.isLoggingEnabled()) {
            Log.d("IapFunctionABHelper", "IapFunctionABHelper removeAdsIsStyleB $style")
        }
        return style == ""
    }

    /**
     * 获取样式配置值
     */
    private fun loadStyleCache(): String {
        var value = styleCache
        if (value == null) {
            value = RemoteConfig.removeAdsAbStyle
            styleCache = value
        }
        return value
    }

    /**
     * 重置缓存
     */
    fun reset() {
        reshowCache = null
        styleCache = null
    }

    fun isReshowUnset(): Boolean {
        return loadReshowCache() == ""
    }

    suspend fun recordLastUpdated() {
        // Writes today's key as the date that the day-gap check in checkEligibility compares
        // against.
        withContext(Dispatchers.IO) {
            SettingsStore.getLastUpdatedFlow().emit(DateUtils.todayKey())
        }
    }
}
