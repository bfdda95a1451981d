package security

import android.content.Context
import cipher.CipherHelper

/** The purchase report's payload in the servers' transport encoding (CipherHelper). */
object PayloadCodec {
    fun payload(context: Context, data: String): String = CipherHelper.encode(context, data)

    fun encrypt(context: Context, data: String): String = CipherHelper.encode(context, data)
}
