package app.events

/** While a screen with this mark is on top, ActivityTracker does not schedule the delayed ad action. */
interface ExcludedFromTracking
