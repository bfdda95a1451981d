package app.splash2

import base.ActionEvent

sealed class SplashEffect : ActionEvent {
    /** The weather splash was chosen but location may not be read: the quote splash is used. */
    data object NoLocationPermission : SplashEffect()
}
