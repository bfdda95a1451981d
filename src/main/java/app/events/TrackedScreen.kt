package app.events

/** Marks a screen that shows while an ad loads. */
interface TrackedScreen
