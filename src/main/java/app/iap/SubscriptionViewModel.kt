/*
 * Builds the subscription screen state from PurchaseManager price data and feature flags in a
 * single update during construction, then reacts to purchase flow events. Prices arrive as triples
 * whose elements feed the unit, price and per-month fields. The numeric ones pass through
 * NumberRounder.round with 2. onEvent only raises flags, and nothing here clears them.
 */
package app.iap

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import base.AppViewModel
import app.convert.NumberConverter
import app.math.NumberRounder
import app.remoteconfig.RemoteConfig

class SubscriptionViewModel(application: Application, savedStateHandle: SavedStateHandle) : 
    AppViewModel<IapState2, Nothing>(application, savedStateHandle) {

    override fun initialState(): IapState2 {
        return prepareState(IapState2())
    }

    init {
        val yearlyInfo = PurchaseManager.getYearlyPriceWithDefaults()
        val monthlyYearlyInfo = PurchaseManager.getMonthlyPriceInfo()
        
        // With a yearly third element of 5 and a monthly second element of 10, (1 - 5/10) * 100
        // gives 50 before rounding. Any exception in this block leaves savePercent empty.
        val savePercent = try {
            val savePercent = (1 - yearlyInfo.third.toDouble() / monthlyYearlyInfo.second
                .toDouble()) * 100f
            NumberConverter.round(savePercent).toString()
        } catch (e: Exception) { "" }

        val isFree = PurchaseManager.hasLifetimeAccess()
        val isShowInterstitial = PurchaseManager.shouldShowInterstitial(appContext())
        // The discount page needs all three: no interstitial, lifetime access as reported by
        // hasLifetimeAccess, and the remote retention flag.
        val showDiscountPage = !isShowInterstitial && isFree && RemoteConfig.isGuideIapRetentionOn
        val canYearTrial = PurchaseManager.canYearTrial()
        val extraPriceInfo = PurchaseManager.extraPriceInfo
        val extraPriceUnit = extraPriceInfo.first
        val extraPrice = extraPriceInfo.second
        val extraPriceDetail = extraPriceInfo.third.toString()

        updateState { state ->
            state.copy(
                yearPriceUnit = yearlyInfo.first,
                yearPrice = yearlyInfo.second,
                yearAverageMonthlyPrice = NumberRounder.round(yearlyInfo.third.toDouble(), 2),
                monthPriceUnit = monthlyYearlyInfo.first,
                monthPrice = NumberRounder.round(monthlyYearlyInfo.second.toDouble(), 2),
                extraPrice = extraPrice,
                extraPriceDetail = extraPriceDetail,
                extraPriceUnit = extraPriceUnit,
                savePercent = savePercent,
                showDiscountPage = showDiscountPage,
                hideLightBg = isFree,
                canYearTrial = canYearTrial,
                showInterstitial = isShowInterstitial
            )
        }
    }

    fun onEvent(event: FlowState) {
        // Only Purchased and Dismissed change state, and every other FlowState is ignored.
        when (event) {
            is FlowState.Purchased -> updateState { s -> s.copy(isPurchased = true) }
            is FlowState.Dismissed -> updateState { s -> s.copy(isDismissed = true) }
            else -> {}
        }
    }
}
