package app.ui.base

/** A screen that has a name for the logs and the screen tracker (ActivityTracker). */
interface ScreenNamed {
    val screenName: String?
}
