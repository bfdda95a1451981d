package app.iap

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.core.Node2
import base.AppViewModel

class IapViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<IapState, Nothing>(application, savedStateHandle) {

    init {
        val price = Logger.yearPrice()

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
        price: Node2,
    ): IapState {
        return copy(priceUnit = price.unit(), price = price.amount().toFloat().toString())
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
