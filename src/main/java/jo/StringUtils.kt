package jo

/** Text helpers of the app's logs and stored names. */
object StringUtils {

    /** A log text written as an indented block: the common indent is removed. */
    @JvmStatic
    fun format(text: String): String = text.trimIndent()

    /** [text] with every [oldValue] replaced by [newValue]. */
    @JvmStatic
    fun replace(text: String, oldValue: String, newValue: String): String = text.replace(oldValue, newValue)
}
