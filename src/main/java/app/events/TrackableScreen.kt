package app.events

/** A screen that can turn off the delayed ad action ActivityTracker schedules when it resumes. */
interface TrackableScreen {
    val isTrackingEnabled: Boolean
        get() = true
}
