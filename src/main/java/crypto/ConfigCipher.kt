package crypto

import android.util.Base64

/**
 * Reads the weather resource config as the resource server sends it: the config's JSON in
 * Base64, as the app's codec (cipher.CipherHelper) writes the bodies for its own servers.
 */
object ConfigCipher {
    @JvmStatic
    fun decrypt(text: String): String = String(Base64.decode(text.trim(), Base64.NO_WRAP), Charsets.UTF_8)
}
