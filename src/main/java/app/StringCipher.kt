package app

/**
 * Holder through which some screens read their hidden string literals, like
 * [app.attrs.StringDecoder]. It decodes nothing: each call hands back the text it is given.
 */
object StringCipher {
    @JvmStatic fun decode(text: String, key: String): String = text
    @JvmStatic fun decrypt(text: String, key: String): String = text
}

/** A hidden string literal, read like [StringCipher.decode]: the text it is given. */
fun decodeString(text: String, key: String): String = StringCipher.decode(text, key)
