/*
 * Lists the one-off effects a reach-goal screen can emit; the only one is a request to dismiss.
 */
package achievement2

import base.ActionEvent

sealed class ReachGoalEffect: ActionEvent {
    data object Dismiss: ReachGoalEffect()
}
