/*
 * Manages the smart step goal state kept in PullSettings. It reads and consumes a one-shot
 * goal-check request and caches the result. It turns the goal off when billing or remote config no
 * longer allow it. It picks which goal screen to open, closes dialogs before showing a message,
 * and logs each achievement event once per target. The cache is shared with the reset path, and
 * both report methods are serialized by one mutex.
 */
package app.goal.state

import android.content.Context
import android.view.Window
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.dialog2.CountdownDialogFragment
import app.dialog2.CountdownDialogFragment2
import app.events.ViewLogger
import app.events2.showErrorMessage
import app.iap.PurchaseManager
import app.remoteconfig.RemoteConfig
import app.settings.LoadingDialogFragment
import app.settings.OptionDialogFragment
import app.settings2.PullSettings
import app.steps.DateUtils
import app.steps.StepUtils
import app.util2.IntentBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.flow2.await
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapFunctionActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.Above7SmartStepGoalSetActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.Below7SmartStepGoalSetActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.SmartStepGoalGuideActivity

/**
 * 智能步数目标管理器
 * 负责处理智能步数目标validation、重置逻辑和页面跳转
 */
object SmartStepGoalManager {
    // 缓存的目标检查结果
    private var cachedFlag: Boolean? = null
    /**
     * Only the two report methods lock this. Without it, two concurrent calls with the same target
     * could both read the old stored value and log the event twice.
     */
    private val mutex = Mutex()

    /**
     * 检查是否有待处理的目标检查请求，结果会被缓存
     * @return Boolean true表示有目标检查请求，false表示没有
     */
    suspend fun isGoalCheckNeeded(): Boolean {
        // 如果缓存中已有标志，直接返回
        cachedFlag?.let { return it }

        // This is reached only on the first call or after clearCachedFlag, because any earlier
        // true or false result stays in the cache.
        val hasGoalCheckRequest = PullSettings.pullAutoRetry.await()

        // 缓存到本地变量，避免重复访问
        cachedFlag = hasGoalCheckRequest
        if (hasGoalCheckRequest) {
            // This consumes the request, so a later reread (after the cache is cleared) gives
            // false. Callers in this process keep seeing true until the cache is cleared.
            PullSettings.pullAutoRetry.emit(false)
        }

        return hasGoalCheckRequest
    }

    /**
     * 没有有效订阅但目标已启用时重置相关状态
     * @return Boolean true表示有有效订阅且目标已启用，否则为false
     */
    suspend fun checkUpgradeEligibility(): Boolean {
        val hasValidSubscription = PurchaseManager.isBillingAvailable()
        val hasActiveGoal = PullSettings.pullEnabled.await()
        // With no billing and the goal enabled, the goal is reset and false is returned. With
        // billing available and the goal disabled, nothing is reset and false is still returned.
        val needsReset = !hasValidSubscription && hasActiveGoal

        if (needsReset) {
            emitResetSignal()
        }

        return hasValidSubscription && hasActiveGoal
    }

    /**
     * 发射重置信号
     * 清理所有相关状态
     */
    suspend fun emitResetSignal() {
        // 清理本地缓存
        clearCachedFlag()

        // 重置所有相关设置
        PullSettings.pullEnabled.emit(false)
        // Clearing the cache first makes the next isGoalCheckNeeded read PullSettings again
        // instead of returning a stale result.
        PullSettings.pullNextRunMs.emit(0L)
    }

    /**
     * 跳转到智能步数目标设置页面
     * @param context 上下文
     * @param source 来源标识
     */
    suspend fun navigateToGoalSetup(context: Context, source: String) {
        // 确保在主线程中执行跳转
        // 根据最近7天步数数据选择不同的智能步数目标引导页面
        val recentSteps = StepUtils.queryStepData()
        // The absolute day gap plus one counts both end days. For example, data six days before
        // today gives 7, which opens the Above7 page.
        val todayKey = DateUtils.todayKey()

        // 计算有步数数据的天数
        val daysWithData =
            kotlin.math.abs(DateUtils.daysBetweenCalendars(recentSteps, todayKey)) + 1

        // 检查是否为升级场景：是否有历史目标记录（pullLastShownMs > 0）
        val isUpgradeScenario = PullSettings.pullLastShownMs.await() > 0L

        // pullLastShownMs is written by reportFinalGoalAchieved. So a user with 3 days of data but
        // an earlier final goal still lands on the Above7 page.
        if (daysWithData < 7 && !isUpgradeScenario) {
            // 不足7天数据且不是升级场景，跳转到7天以下的引导页面
            withContext(Dispatchers.Main) {
                // Starting the activity is switched to the main dispatcher. The suspending caller
                // resumes on its own dispatcher afterwards.
                context.startActivity(
                    IntentBuilder.createIntent(
                        context,
                        Below7SmartStepGoalSetActivity::class.java
                    )
                )
            }
        } else {
            // 有7天或更多数据，或者是升级场景，跳转到7天以上的页面
            withContext(Dispatchers.Main) {
                context.startActivity(
                    IntentBuilder.createIntent(
                        context,
                        Above7SmartStepGoalSetActivity::class.java
                    )
                )
            }
        }
    }

    /**
     * 跳转到智能步数目标页面
     * @param context 上下文
     * @param source 来源标识
     */
    suspend fun navigateToGoalPage(context: Context, source: String) {
        // 检查是否为静默模式
        val isSilentMode = PullSettings.pullSilent.await()

        // Silent mode skips the billing check entirely.
        if (isSilentMode) {
            // 静默模式：直接跳转到智能步数目标引导页面
            withContext(Dispatchers.Main) {
                context.startActivity(
                    IntentBuilder.createIntent(
                        context,
                        SmartStepGoalGuideActivity::class.java
                    )
                )
            }
        } else {
            // 非静默模式：检查是否能购买权限
            if (PurchaseManager.isBillingAvailable()) {
                // 允许使用权限，跳转到目标设置页面
                // 根据最近7天步数数据选择不同的智能步数目标引导页面
                navigateToGoalSetup(context, source)
            } else {
                // 不允许使用权限，跳转到付费墙引导页面
                withContext(Dispatchers.Main) {
                    // This is the page opened when billing is not available.
                    context.startActivity(
                        IntentBuilder.createIntent(
                            context,
                            IapFunctionActivity::class.java
                        )
                    )
                }
            }
        }
    }


    /**
     * 返回智能步数目标首页横幅是否开启
     */
    suspend fun awaitSubscriptionState(): Boolean {
        // This only consults remote config. Unlike checkSubscriptionStatus, it never reads or
        // resets PullSettings.
        val isHomeBannerEnabled = RemoteConfig.isSmartStepGoalHomeBannerOn()
        return isHomeBannerEnabled
    }

    /**
     * 检查智能步数目标功能是否开启，未开启且目标已启用时重置相关状态
     * @return Boolean 功能是否开启
     */
    suspend fun checkSubscriptionStatus(): Boolean {
        // 检查是否允许智能步数目标功能
        val isSmartStepGoalFeatureAllowed = RemoteConfig.isSmartStepGoalOn()

        if (isSmartStepGoalFeatureAllowed) {
            return true
        } else {
            // pullEnabled is read only when the feature is off.
            val hasActiveGoal = PullSettings.pullEnabled.await()
            if (hasActiveGoal) {
                emitResetSignal()
            }
            // The result is false whether or not a reset was needed.
            return false
        }
    }

    /**
     * 清除缓存的目标检查结果
     */
    fun clearCachedFlag() {
        // This is not guarded by the mutex. It can run while isGoalCheckNeeded is filling the
        // cache.
        cachedFlag = null
    }

    /**
     * 关闭相关对话框，并在Activity处于RESUMED状态时展示信息
     * @param activity 当前顶层Activity
     * @param isError 是否是错误信息
     * @param window 窗口
     * @param fragmentManager 额外需要检查对话框的FragmentManager
     */
    fun dismissDialogsAndShow(
        activity: FragmentActivity,
        isError: Boolean = false,
        window: Window? = null,
        fragmentManager: FragmentManager? = null
    ) {
        // The coroutine is bound to the activity lifecycle, so it is cancelled if the activity is
        // destroyed before it reaches RESUMED.
        activity.lifecycleScope.launch {
            // withResumed waits until the activity is at least RESUMED, then runs the block
            // without suspending. The dismissals and the message therefore happen together in one
            // resumed moment.
            activity.lifecycle.withResumed {
                // Each lookup uses as?, so a fragment of another type under the tag is skipped.
                // The extra fragmentManager is searched only for option and loading dialogs. Any
                // exception is swallowed so the message below still appears.
                try {
                    // 关闭OptionDialogFragment
                    (activity.supportFragmentManager.findFragmentByTag(
                        StringDecoder.decode("", "")
                    ) as? OptionDialogFragment)?.dismiss()
                    (fragmentManager?.findFragmentByTag(
                        StringDecoder.decode("", "")
                    ) as? OptionDialogFragment)?.dismiss()

                    // 关闭可能存在的loading dialog
                    (activity.supportFragmentManager.findFragmentByTag(
                        StringDecoder.decode("", "")
                    ) as? LoadingDialogFragment)?.dismiss()
                    (fragmentManager?.findFragmentByTag(
                        StringDecoder.decode("", "")
                    ) as? LoadingDialogFragment)?.dismiss()

                    // 关闭可能存在的countdown dialog
                    (activity.supportFragmentManager.findFragmentByTag(
                        StringDecoder.decode("", "")
                    ) as? CountdownDialogFragment)?.dismiss()
                    (activity.supportFragmentManager.findFragmentByTag(
                        StringDecoder.decode("", "")
                    ) as? CountdownDialogFragment2)?.dismiss()
                } catch (e: Exception) {
                    // 忽略异常
                }

                // 显示错误或正常的信息展示
                val messagePublish = activity.getString(
                    ResourceIds.messageFormat,
                    StringDecoder.decode("", "")
                )
                // The message is shown after the dismissals, in the window passed in when one is
                // given.
                activity.showErrorMessage(messagePublish, isError, window)
            }
        }
    }

    /**
     * Records the final goal target once and remembers the first target ever reached.
     * navigateToGoalSetup later reads that first target to choose its page.
     */
    suspend fun reportFinalGoalAchieved(context: Context, targetSteps: Long) {
        mutex.withLock {
            // 检查最终目标是否已达成过
            val achievedSteps = PullSettings.pullExpiryMs.await()

            // pullExpiryMs holds the last reported target. For example, with 8000 stored and a
            // target of 10000, the event is logged and 10000 is stored. A repeated 10000 logs
            // nothing.
            if (achievedSteps != targetSteps) {
                // 上报最终目标达成事件
                ViewLogger.logEvent(context, "final_goal_achieve")

                // 上报完成后，记录已上报的目标值
                PullSettings.pullExpiryMs.emit(targetSteps)
            }
            
            // 尚无历史目标记录时保存当前目标
            val lastShownSteps = PullSettings.pullLastShownMs.await()
            if (lastShownSteps == 0L) {
                // Only the first target is kept, because this write happens only while the value
                // is 0.
                PullSettings.pullLastShownMs.emit(targetSteps)
            }
        }
    }

    /**
     * Works like reportFinalGoalAchieved but keeps its own record in pullDeadlineMs. It does not
     * touch pullLastShownMs.
     */
    suspend fun reportStageGoalAchieved(context: Context, targetSteps: Long) {
        mutex.withLock {
            // 检查阶段目标是否已达成过
            val achievedSteps = PullSettings.pullDeadlineMs.await()

            // Because this shares the mutex with the final-goal report, stage and final reports
            // never run at the same time.
            if (achievedSteps != targetSteps) {
                // 上报阶段目标达成事件
                ViewLogger.logEvent(context, "stage_goal_achieve")

                // 上报完成后，记录已上报的目标值
                PullSettings.pullDeadlineMs.emit(targetSteps)
            }
        }
    }

}
