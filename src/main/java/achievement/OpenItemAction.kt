/*
 * Has the same shape as the Check callback but sends a Continue action, built fresh around the
 * stored item on each invocation.
 */
package achievement

import achievement2.ReachGoalAction
import achievement2.AchievementReachGoalPowerData

/**
 * 回调：通过onAction发送针对该项目的Continue动作
 */
class OpenItemAction(
    /** 动作回调函数 */
    private val onAction: (ReachGoalAction) -> Unit,
    /** 功能项的数据对象 */
    private val item: AchievementReachGoalPowerData
) : () -> Unit {

    override fun invoke() {
        // 发送Continue类型的动作
        onAction(ReachGoalAction.Continue(item))
    }
}
