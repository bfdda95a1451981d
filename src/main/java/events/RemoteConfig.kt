package events

/** A screen whose content waits for the app's remote settings (the language guide); it adds nothing to what it is. */
interface RemoteConfig
