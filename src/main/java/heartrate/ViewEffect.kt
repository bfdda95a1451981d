/*
 * Screen effects; NoneEffect is the only one and carries no data.
 */
package heartrate

import base.ActionEvent

sealed class ViewEffect: ActionEvent {
    data object NoneEffect: ViewEffect()
}
