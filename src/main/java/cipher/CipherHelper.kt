package cipher

import android.content.Context
import android.util.Base64

/**
 * The transport encoding of request and response bodies of the app's servers: UTF-8 text as
 * Base64 (no line breaks) and back.
 */
object CipherHelper {
    @JvmStatic
    fun encode(context: Context, text: String): String =
        Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    @JvmStatic
    fun decode(context: Context, text: String): String =
        String(Base64.decode(text, Base64.NO_WRAP), Charsets.UTF_8)
}
