package xm

sealed class GuideEffect {
    /** The guide is over: the main screen follows. */
    data object NavigateToMain : GuideEffect()
}
