package app.analytics2

import java.security.MessageDigest

/** MD5 of a text as 32 lower-case hex digits. */
class Md5Hasher {
    fun getMD5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
