/*
 * Lists the closed set of payload-free outcomes an IAP flow can be in; being sealed, a when over
 * FlowState can cover every case without an else branch.
 */
package app.iap

// ============================================================================
// 状态密封类 - 定义可能的状态结果
// ============================================================================
sealed class FlowState {
    data object Idle : FlowState()

    data object Loading : FlowState()

    data object Success : FlowState()

    data object Failure : FlowState()

    data object Cancelled : FlowState()

    data object Dismissed : FlowState()

    data object Purchased : FlowState()

    data object Restored : FlowState()

    data object Closed : FlowState()
}
