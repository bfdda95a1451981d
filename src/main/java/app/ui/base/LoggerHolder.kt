package app.ui.base

/** A screen whose name the loggers read (the activity tracker logs it as the screen shown). */
interface LoggerHolder : ScreenNamed
