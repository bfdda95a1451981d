package achievement

import achievement2.AchievementType
import achievement2.ListAction
import l1.s1_2

private class ToggleStateAction(
    private val fold: Boolean,
    private val callback: Function1<Pair<*, *>, Unit>,
    private val achievement: AchievementType,
    private val state: s1_2
) : Function0<Unit> {
    // Sends the current state value paired with a fold or expand action, depending on the flag.
    override fun invoke() {
        // Unlike ToggleAction this reads stateValue, at invoke time, so the pair holds the value
        // when the action fires.
        if (fold) {
            callback(Pair(stateValue(state), ListAction.Fold(achievement.getId())))
        } else {
            callback(Pair(stateValue(state), ListAction.Expand(achievement.getId())))
        }
    }
}
