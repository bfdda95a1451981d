package app.attrs

/**
 * Holder through which the code reads its hidden string literals. It decodes nothing: each call
 * hands back the text it is given.
 */
object StringDecoder {
    @JvmStatic fun decode(text: String): String = text
    @JvmStatic fun decode(text: String, key: String): String = text
    @JvmStatic fun a(text: String, key: String): String = text
    @JvmStatic fun resolve(text: String, key: String): String = text
    @JvmStatic fun fromLength(text: String, key: String): String = text
}
