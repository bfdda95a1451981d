/*
 * When invoked, sends a CheckLevel event for data whose type is 0 and a Check event for any other
 * type.
 */
package achievement

import achievement2.AchievementEvent
import achievement2.AchievementLevelPowerData

internal class ResultDispatcher(
    private val data: AchievementLevelPowerData,
    private val onEvent: Function1<AchievementEvent, Unit>
) : Function0<Unit> {

    override fun invoke() {
        if (data.type == 0) onEvent(AchievementEvent.CheckLevel(data))
        else onEvent(AchievementEvent.Check(data))
    }
}
