/*
 * Loads prices for the discount dialog when the view model is built and publishes them into
 * IapDiscountDialogState. The work runs in one coroutine on the IO dispatcher. It reads the yearly
 * and discounted price triples from PurchaseManager, reads the entry point from the saved state
 * and records a tracking event. It then writes the prices and afterwards the countdown in two
 * separate state updates.
 */
package app.iap

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import base.AppViewModel
import app.events.SubscriptionEventTracker
import app.math.NumberRounder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DiscountViewModel(application: Application, savedStateHandle: SavedStateHandle) : AppViewModel<IapDiscountDialogState, Nothing>(application, savedStateHandle) {

    init {
        loadDiscountInfo()
    }

    override fun initialState(): IapDiscountDialogState {
        return IapDiscountDialogState()
    }

    private fun loadDiscountInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            // 1. Get Prices
            val yearPriceInfo = PurchaseManager.getYearlyPriceWithDefaults()
            val monthPriceInt = NumberRounder.round(yearPriceInfo.third.toDouble(), 2)
            val yearPriceUnit = yearPriceInfo.first
            
            // A missing or null entry becomes an empty string, so both the tracking call and the
            // state get a non-null value.
            val from = savedStateHandle.get<String?>(StringDecoder.decode("", "")) ?: ""

            val monthDisPriceInfo = PurchaseManager.getDiscountedPriceInfo()
            val discountPriceUnit = monthDisPriceInfo.second
            val monthDisPriceInt = NumberRounder.round(monthDisPriceInfo.third.toDouble(), 2)

            // 2. Track events
            SubscriptionEventTracker.track(
                appContext(), 
                StringDecoder.decode("", ""), 
                from
            )

            // 3. Update State
            updateState { oldState ->
                oldState.copy(
                    monthPrice = monthPriceInt,
                    discountYearPrice = discountPriceUnit,
                    discountMonthPrice = monthDisPriceInt,
                    yearPriceUnit = yearPriceUnit,
                    from = from,
                    yearPrice = yearPriceInfo.second
                )
            }

            // 4. Calculate Countdown
            val countDown = IapDiscountDialogUtils.getCountDownTime()
            // getCountDownTime returns 0 when no start time is stored or the discount is
            // dismissed. Otherwise, with a 60000 ms config value and 15000 ms elapsed, it returns
            // 45000.
            updateState { oldState ->
                oldState.copy(countDownTime = countDown)
            }
        }
    }
}
