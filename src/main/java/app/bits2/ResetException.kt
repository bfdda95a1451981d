/*
 * IOException that carries the HTTP/2 ErrorCode a stream was reset with, exposed as a Java field.
 */
package app.bits2

import java.io.IOException
import okhttp3.internal.http2.ErrorCode

class ResetException(
    @JvmField val errorCode: ErrorCode
) : IOException("stream was reset: $errorCode")
