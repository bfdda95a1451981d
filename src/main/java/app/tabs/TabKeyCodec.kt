package app.tabs

/** The region code of a language entry, as the advice texts are filed by (lower case). */
object TabKeyCodec {
    fun encode(key: Any?): String = key.toString().lowercase()
}
