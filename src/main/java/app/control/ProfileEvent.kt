/*
 * Closed set of user actions on the profile screen; SaveHeight and SaveStepLength carry the
 * entered value together with its unit code, and OnShowHeightChanged carries a switch state.
 */
package app.control

sealed class ProfileEvent{
    data object CancelEvent: ProfileEvent()
    data object ConfirmEvent: ProfileEvent()
    data class OnShowHeightChanged(val switchValue: Boolean): ProfileEvent()
    data class SaveHeight(val height: Float, val unit:Int): ProfileEvent()
    data object BackEvent: ProfileEvent()
    data class SaveStepLength(val stepLength: Float, val unit:Int): ProfileEvent()
    data object ResetEvent: ProfileEvent()
    data object DismissEvent: ProfileEvent()


}
