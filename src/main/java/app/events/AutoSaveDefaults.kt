package app.events

/** The default of AutoSaveAware.isAutoSaveEnabled, for implementers that keep it. */
object AutoSaveDefaults {
    @JvmStatic
    fun defaultsValue(screen: AutoSaveAware): Boolean = true
}
