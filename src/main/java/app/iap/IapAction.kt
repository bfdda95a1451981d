/*
 * Sealed set of purchase-page user actions; only YearBuy carries data, a hasDiscount flag.
 */
package app.iap

/**
 * 购买页相关用户操作
 */

sealed class IapAction {
    //关闭页面
    data object Dismiss : IapAction()

    //点击back
    data object Back : IapAction()
    data object Retry : IapAction()
    data object Restore : IapAction()


    data object ResetDiscount : IapAction()
    data class YearBuy(val hasDiscount: Boolean) : IapAction()
}
