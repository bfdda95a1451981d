package app.events

/** A screen that says whether what it edits is saved by itself. */
interface AutoSaveAware {
    val isAutoSaveEnabled: Boolean
        get() = AutoSaveDefaults.defaultsValue(this)
}
