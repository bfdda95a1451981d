/*
 * Sealed set of profile-screen effects, with NoneEffect as its sole case.
 */
package app.control

import base.ActionEvent

sealed class ProfileEffect : ActionEvent{
    data object NoneEffect: ProfileEffect()
}
