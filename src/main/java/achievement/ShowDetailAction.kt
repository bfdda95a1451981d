/*
 * Sends a Share action built from the item's type and level, rather than from the item itself,
 * each time it is invoked.
 */
package achievement

import achievement2.ReachGoalAction
import achievement2.AchievementReachGoalPowerData

/**
 * 回调：通过onAction发送带有项目类型和级别的Share动作
 */
class ShowDetailAction(
    /** 动作回调函数 */
    private val onAction: (ReachGoalAction) -> Unit,
    /** 功能项的数据对象 */
    private val item: AchievementReachGoalPowerData
) : () -> Unit {

    override fun invoke() {
        // 发送Share类型的动作，传递项目的类型和级别
        onAction(ReachGoalAction.Share(item.type, item.level))
    }
}
