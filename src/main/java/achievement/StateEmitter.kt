/*
 * When invoked, sends the callback a Share event built from the data's type and level.
 */
package achievement

import achievement2.AchievementEvent
import achievement2.AchievementLevelPowerData

internal class StateEmitter(
    private val onEvent: Function1<AchievementEvent, Unit>,
    private val data: AchievementLevelPowerData
) : Function0<Unit> {

    override fun invoke() {
        onEvent(AchievementEvent.Share(data.type, data.level))
    }
}
