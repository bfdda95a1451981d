package security

import android.content.Context
import java.security.MessageDigest

/** The signature of a purchase report: SHA-256 (hex) of the report type's name and the key. */
object PayloadSigner {
    fun sign(context: Context, name: String, key: String): String? =
        MessageDigest.getInstance("SHA-256").digest((name + key).toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
