package analytics

/** A screen that names itself for the analytics events it sends. */
interface TitledScreen {
    fun getScreenTitle(): String
}
