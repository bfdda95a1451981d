package app.splash2

import l.ActionEvent

sealed class SplashResult : ActionEvent {
    data object Empty : SplashResult()
}
