package app.events

/** Marks a dialog-like screen that ActivityTracker treats as such. */
interface ScreenMarker
