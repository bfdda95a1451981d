/*
 * Defines the fixed set of payload-free events a screen sends to its view model;
 * RemoveAdsViewModel.onEvent reacts only to RemoveAdsClick and ignores every other case.
 */
package app.iap

// ============================================================================
// 事件密封类 - 发送给 ViewModel 的事件
// ============================================================================
sealed class FlowEvent {
    data object Open : FlowEvent()
    data object Close : FlowEvent()
    data object Refresh : FlowEvent()
    data object Retry : FlowEvent()
    data object Purchase2 : FlowEvent()
    data object RemoveAdsClick : FlowEvent()
    data object Restore : FlowEvent()
    data object Dismiss : FlowEvent()
}
