/*
 * Maps a string to an integer code through decoded prefix and substring tests.
 */
package analytics.device

import app.attrs.StringDecoder

fun isSpecialType(value: String?): Boolean {
    if (value == null || value.isEmpty()) return false
    // Accepts when either of two substrings is present, or when two further substrings both are.
    return value.contains(StringDecoder.decode("", "")) ||
        value.contains(StringDecoder.decode("", "")) ||
        (value.contains(StringDecoder.decode("", "")) &&
            value.contains(StringDecoder.decode("", "")))
}

/**
 * Branches run top to bottom and the first match wins, so a listed prefix gives 1, 4 or 6 even
 * when isSpecialType would also accept; no match gives 99.
 */
fun String.getConnectionType(): Int = when {
    startsWith(StringDecoder.decode("", "")) -> 1
    startsWith(StringDecoder.decode("", "")) -> 4
    startsWith(StringDecoder.decode("", "")) -> 6
    isSpecialType(this) -> 3
    contains(StringDecoder.decode("", "")) ||
        contains(StringDecoder.decode("", "")) -> 0
    else -> 99
}
