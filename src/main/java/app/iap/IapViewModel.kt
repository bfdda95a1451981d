/*
 * Drives the purchase page. On creation it fetches the product price and stores its unit and
 * amount in IapState. onEvent marks the retention dialog as shown when it receives
 * DialogState.Empty.
 */
package app.iap

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import base.AppViewModel

class IapViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<IapState, Nothing>(application, savedStateHandle) {

    init {
        val price = PurchaseManager.getProductPrice()

        /**
         * 获取年价格 显示原价
         */
        updateState {
            it.withYearPrice(price)
        }
    }

    /**
     * 显示原价
     */
    private fun IapState.withYearPrice(
        price: Pair<String, Float>,
    ): IapState {
        // The Float becomes text through toString, so 9.99f gives "9.99" and 30f gives "30.0".
        return copy(priceUnit = price.first, price = price.second.toString())
    }



    /**
     * 显示挽留弹窗
     */
    private fun IapState.withDiscount(): IapState {
        return copy(
            retainDialogHasShowed = true
        )
    }

    fun onEvent(event: DialogState) {
        val currentState = state.value
        // Only DialogState.Empty changes state; every other value is ignored.
        when (event) {
            DialogState.Empty -> {
                updateState {
                    it.withDiscount()
                }
            }

            else -> {}
        }
    }

    public override fun initialState(): IapState {
        return initState(IapState())
    }
}
