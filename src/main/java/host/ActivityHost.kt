package host

/** A screen that hosts the debug tools (DebugActivity). */
interface ActivityHost
