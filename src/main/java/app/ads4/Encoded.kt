package app.ads4

/** Hidden ad strings (read through StringDecoder); a value is its own name. */
object Encoded {
    const val encoded4 = "encoded4"
    const val encoded6 = "encoded6"
    const val encoded7 = "encoded7"
    const val encoded8 = "encoded8"
    const val encoded9 = "encoded9"
    const val encoded11 = "encoded11"
    const val encoded12 = "encoded12"
    const val encoded13 = "encoded13"
    const val encoded15 = "encoded15"
    const val encoded16 = "encoded16"
    const val encoded17 = "encoded17"
    const val encoded19 = "encoded19"
    const val encoded25 = "encoded25"
    const val encoded26 = "encoded26"
    const val encoded27 = "encoded27"
}
