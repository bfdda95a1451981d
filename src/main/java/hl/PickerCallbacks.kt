package hl

/** A guide screen with pickers: its page name, its views' set-up, and whether it carries ads. */
interface PickerCallbacks {
    fun getPageName(): String

    /** Sets the screen's views up once it is created. */
    fun initViews() {}

    fun isAdEnabled(): Boolean

    fun needsAdBanner(): Boolean
}
