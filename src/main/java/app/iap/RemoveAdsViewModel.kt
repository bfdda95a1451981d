/*
 * Builds the remove-ads screen state once, in init, from PurchaseManager price and access data
 * plus a remote config flag. Prices, a savings percentage and access flags are computed first,
 * then folded into the restored IapState3 through buildState inside one updateState call.
 * Afterwards onEvent only sets isCheckState on RemoveAdsClick.
 */
package app.iap

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import base.AppViewModel
import app.numbers.round
import app.remoteconfig.RemoteConfig
import app.convert.NumberConverter

/**
 * ViewModel，负责准备好 UI 状态到 UI 层显示
 *
 * @param application Application - 应用程序实例
 */
class RemoveAdsViewModel(application: Application, stateHandle: SavedStateHandle) :
    AppViewModel<IapState3, Nothing>(application, stateHandle) {
    // ==================== 定义UI 状态 ====================
    override fun initialState(): IapState3 = restoreState(IapState3())
    // ==================== 初始化 ====================
    init {
        // 读取产品信息并准备 UI 数据

        val yearPriceInfo = PurchaseManager.getYearlyPriceWithDefaults()
        val monthlyPriceInfo = PurchaseManager.getMonthlyPriceInfo()
        // Savings of the yearly plan's per-month figure over the monthly price, rounded by
        // NumberConverter.round; e.g. 2.5 against 5.0 gives (1 - 0.5) * 100 = 50. Any exception
        // leaves it empty.
        val savePercent = try {
            val yearlyPrice = yearPriceInfo.third.toDouble()
            val monthlyPrice = monthlyPriceInfo.second.toDouble()
            val calculatedPercent = NumberConverter.round((1 - yearlyPrice / monthlyPrice) * 100).toString()
            calculatedPercent
        } catch (e: Exception) {
            ""
        }

        val isBlocked = PurchaseManager.hasLifetimeAccess()
        val showInterstitial = PurchaseManager.shouldShowInterstitial(getApplication())
        // True only when no interstitial is due, lifetime access is reported and the remote
        // retention flag is on; stored as hasRetentionDialog.
        val RetentionValue = !showInterstitial && isBlocked && RemoteConfig.isGuideIapRetentionOn
        val showFreeTrial = PurchaseManager.hasPremiumAccess()
        // A second yearly lookup supplies the display strings and level, separate from the
        // defaults-backed triple used for the savings figure.
        val yearlyInfo =
            PurchaseManager.getYearlyPriceInfo()
        val yearlyPrice = yearlyInfo.first
        val yearlyPriceNonFormat = yearlyInfo.second
        val yearlyLevel = yearlyInfo.third
        // A single updateState writes every field into one copy of the current state.
        updateState {
            buildState(
                yearPriceInfo,
                monthlyPriceInfo,
                savePercent,
                showInterstitial,
                isBlocked,
                RetentionValue,
                showFreeTrial,
                yearlyPrice,
                yearlyPriceNonFormat,
                yearlyLevel,
                it
            )
        }
    }
    // ==================== UI 事件定义 ====================
    fun onEvent(event: FlowEvent) {
        // Only RemoveAdsClick changes state, setting isCheckState; every other event is a no-op.
        when (event) {
            is FlowEvent.RemoveAdsClick -> updateState { clearState(it) }
            else -> {}
        }
    }
    // ==================== 状态更新辅助方法 ====================
    private fun clearState(state: IapState3) =
        state.copy(
            isCheckState = true
        )
    // ==================== 辅助方法 ====================
    private fun buildState(
        yearPriceInfo: Triple<String, String, Number>,
        monthlyPriceInfo: Pair<String, Number>,
        savePercent: String,
        showInterstitial: Boolean,
        isBlocked: Boolean,
        isRetention: Boolean,
        showFreeTrial: Boolean,
        yearlyPrice: String,
        yearlyPriceNonFormat: String,
        yearlyLevel: String,
        state: IapState3
    ): IapState3 = state.copy(
        yearPriceUnit = yearPriceInfo.first,
        yearPrice = yearPriceInfo.second,
        yearAverageMonthlyPrice = yearPriceInfo.third.toDouble().round(2),
        monthPriceUnit = monthlyPriceInfo.first,
        monthPrice = monthlyPriceInfo.second.toDouble().round(2),
        savePercent = savePercent,
        yearlyPrice = yearlyPrice,
        yearlyPriceNonFormat = yearlyPriceNonFormat,
        yearlyLevel = yearlyLevel,
        showInterstitial = showInterstitial,
        isBlocked = isBlocked,
        hasRetentionDialog = isRetention,
        showFreeTrial = showFreeTrial
    )
}
