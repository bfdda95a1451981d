package guidemodel

sealed class GuidePlanEffect {
    /** The guide was closed before its end. */
    data object Finish : GuidePlanEffect()

    /** The guide's last page was passed: the paywall (or the main screen) follows. */
    data object ShowPaywall : GuidePlanEffect()
}
