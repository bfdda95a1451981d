/*
 * Closed set of splash states and signals: nine objects with no data, plus Question, which carries
 * one question string, so a when over it can be exhaustive.
 */
package app.splash2

sealed class SplashEvent {
    data object Idle : SplashEvent()
    data object Loading : SplashEvent()
    data object Ready : SplashEvent()
    data object Failed : SplashEvent()
    data object Skipped : SplashEvent()
    data object Expired : SplashEvent()
    data object Shown : SplashEvent()
    data object Dismissed : SplashEvent()
    data object Closed : SplashEvent()
    data class Question(val question: String) : SplashEvent()
}
