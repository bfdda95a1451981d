/*
 * Two one-shot ActionEvent effects that move the flow forward or back.
 */
package app.goal.state

import base.ActionEvent

sealed class NavigationEffect : ActionEvent {

    data object GoNext : NavigationEffect()
    data object GoBack : NavigationEffect()
}
