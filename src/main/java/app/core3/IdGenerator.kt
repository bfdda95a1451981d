/*
 * Produces hex MD5 ids from a random UUID and the clock, and keeps one persistent id that outlives
 * the process through EventUserStore. getPersistentId loads the stored id once per process,
 * creating and saving a new one only when none is stored. Later calls return the cached value.
 */
package app.core3

import android.text.TextUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID

private val persistentIdLazy: Lazy<String> = lazy {
    var userId: String? = EventUserStore.userId
    if (userId == null) {
        userId = generateId()
        EventUserStore.userId = userId
    }
    userId
}

fun generateId(): String {
    return createUuidHash()
}

fun getPersistentId(): String {
    return persistentIdLazy.value
}

private fun toHexString(raw: ByteArray?): String {
    if (raw == null) {
        return ""
    }
    val hex = StringBuffer(raw.size * 2)
    for (b in raw) {
        appendHexByte(hex, b)
    }
    return hex.toString()
}

private fun appendHexByte(sb: StringBuffer, b: Byte) {
    // Takes the high nibble, then the low one. For byte 0xAB, toInt is -85, shr 4 gives -6 and and
    // 15 gives 10, so 'a'; the low nibble is 11, so 'b'.
    val highDigit = "0123456789abcdef"[b.toInt() shr 4 and 15]
    sb.append(highDigit)
    sb.append("0123456789abcdef"[b.toInt() and 15])
}

// MD5 of a dash-free random UUID joined with the current time
private fun createUuidHash(): String {
    // Any exception leaves the token as an empty string.
    var token = ""

    try {
        var uuid = UUID.randomUUID().toString()
        if (!TextUtils.isEmpty(uuid)) {
            uuid = uuid.replace("-".toRegex(), "")
        }

        val time = System.currentTimeMillis().toString()
        token = md5Hex("$uuid-$time")
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return token
}

private fun md5Hex(str: String?): String {
    if (str == null) {
        return ""
    } else {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(str.toByteArray(), 0, str.toByteArray(Charsets.UTF_8).size)
            val md5Data: ByteArray = digest.digest()
            toHexString(md5Data)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }
}

object IdGenerator {
    fun generateId(): String = app.core3.generateId()
}
