/*
 * Splash results sent as action events; Empty is the only case and carries no data.
 */
package app.splash2

import base.ActionEvent

sealed class SplashResult : ActionEvent {
    data object Empty : SplashResult()
}
