package app.breath

/** Where a substring was found in a text: at start, length characters long. */
data class SubstringMatch(
    val text: String,
    val start: Int,
    val length: Int,
)
