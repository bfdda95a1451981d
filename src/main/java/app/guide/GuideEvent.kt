package app.guide

/** What a paged guide's page asks of its screen. */
sealed class GuideEvent {
    /** The page's next button was tapped. */
    data object NextClicked : GuideEvent()
}
