package achievement

import achievement2.AchievementType
import achievement2.ListAction
import l1.s1_2

private class ToggleAction(
    private val fold: Boolean,
    private val callback: Function1<Pair<*, *>, Unit>,
    private val achievement: AchievementType,
    private val state: s1_2
) : Function0<Unit> {
    // Sends the current state value paired with a fold or expand action, depending on the flag.
    override fun invoke() {
        // rowStateValue is read at invoke time, so the pair holds the value when the action fires,
        // not when built.
        if (fold) {
            callback(Pair(rowStateValue(state), ListAction.Fold(achievement.getId())))
        } else {
            callback(Pair(rowStateValue(state), ListAction.Expand(achievement.getId())))
        }
    }
}
