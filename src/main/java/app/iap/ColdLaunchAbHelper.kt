/*
 * Decides whether the cold-launch remove-ads A/B screen may be shown. checkAsync runs a fixed
 * chain of remote-config, app-state, purchase and preference checks, and each check returns false
 * when it fails. The style value is read from RemoteConfig once and then cached for the life of
 * the process. abFlag is a process-local switch that callers set through setAbFlag. Only a fully
 * passing call writes today's key and a raised boot count back through PrefFlows, and those stored
 * values gate later calls.
 */
package app.iap

import android.util.Log
import app.attrs.StringDecoder
import app.flow2.FlowAwaiter
import app.remoteconfig.RemoteConfig
import app.remoteconfig.isAppInBackground
import app.settings2.PrefFlows
import app.steps.DateUtils
import app.steps.StepUtils
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A/B 手法：移除广告
 */
object ColdLaunchAbHelper {

    /** 最大展示次数 */
    const val MAX_COUNT = 2

    /**
     * Kept only in memory, so it starts false in each new process; checkAsync reads it at step 3
     * but never sets it.
     */
    private var abFlag: Boolean = false

    /**
     * lazy runs fetchConfig on first access and reuses that value afterwards, so RemoteConfig
     * changes made after the first read are not seen here.
     */
    private val configLazy = lazy { fetchConfig() }

    /** 获取A/B测试配置标签 */
    fun getLabel(): String {

        if (getConfig() == ""){
            return ""
        }
        if (getConfig() == ""){
            return ""
        }
        return ""
    }

    private fun getConfig():String{
        return configLazy.value
    }

    fun getAbFlag(): Boolean{
        return abFlag
    }

    /**
     * 检查移除广告是否为样式B
     */
    fun isRemoveAdsStyleB(): Boolean {
        if (StepUtils.isLoggingEnabled ()){
            Log.d("IapColdLaunchABHelper", "IapColdLaunchABHelper removeAdsIsStyleB " + getConfig ())
        }
        // Compares the cached style with a fixed literal; when this is false, checkAsync stops at
        // step 2.
        return getConfig() == ""
    }

    // 数据获取方法
    private fun fetchConfig():String {
        return RemoteConfig.iapColdLaunchAbStyle
    }

    fun setAbFlag(value: Boolean) {
        this.abFlag = value
    }

    /**
     * Runs on Dispatchers.IO and returns true only when every check below passes. The first
     * failing check logs (when logging is on) and returns false, and any Exception thrown along
     * the way also yields false.
     */
    suspend fun checkAsync(): Boolean = withContext(Dispatchers.IO) {
        try {
            // 1. 检查冷启动A/B测试是否开启
            if (!RemoteConfig.isIapColdLaunchAbOpen) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                return@withContext false
            }

            // 2. 检查是否为B组（使用B的样式）
            if (!isRemoveAdsStyleB()) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                return@withContext false
            }

            // 3. 检查App是否在后台
            if (isAppInBackground()) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                return@withContext false
            }

            // 3. 检查本次启动是否已经展示过A/B测试
            if (getAbFlag()) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                return@withContext false
            }

            // 4. 检查是否已经订阅
            if (PurchaseManager.isBillingAvailable()) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                return@withContext false
            }

            // 5. 检查用户总启动次数是否 < 2
            val totalSessionCount = FlowAwaiter.awaitFirst(PrefFlows.bootCountFlow)
            if (totalSessionCount >= MAX_COUNT) { // 达到最大展示次数后不再打开
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                return@withContext false
            }

            // 6. 检查最后活跃时间至今不足天数，用户类型
            val lastActiveDatePref = StepUtils.getLastActiveDate() //最后一次活跃时间
            val todayInt = DateUtils.todayKey()
            // abs makes the gap direction-free: with usedDays 3, a last-active date one day away
            // in either direction gives diffDays 1, which returns false.
            val diffDays =
                abs(DateUtils.daysBetweenCalendars(lastActiveDatePref, todayInt))
            val usedDays = RemoteConfig.getIapColdLaunchUsedDays()
            if (diffDays < usedDays) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(
                        StringDecoder.decode("", ""),
                        "" + usedDays + "" + diffDays
                    );
                }
                return@withContext false
            }

            // 7. 检查当前是否在同一天已经触发过
            val lastUsedDatePref = FlowAwaiter.awaitFirst(PrefFlows.sessionIdFlow)
            if (lastUsedDatePref == todayInt) {// 同一天已经触发过
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(
                        StringDecoder.decode("", ""),
                        "" + FlowAwaiter.awaitFirst(PrefFlows.sessionIdFlow)
                    )
                }
                return@withContext false
            }

            // 所有前置条件满足，可以弹出A/B测试
            if (StepUtils.isLoggingEnabled()) {
                Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
            
            // Both writes run only after every check has passed, so a failed or thrown check
            // leaves the stored day key and count unchanged.
            PrefFlows.sessionIdFlow.emit( todayInt)
            PrefFlows.bootCountFlow.emit(totalSessionCount + 1)
            return@withContext true
        } catch (e: Exception) {
            if (StepUtils.isLoggingEnabled()) {
                Log.e(StringDecoder.decode("", ""), "" + e.message)
            }
            return@withContext false
        }
    }
}
