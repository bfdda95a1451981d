package app.bits2

import java.io.IOException

class ResetException(
    @JvmField val errorCode: ErrorCode
) : IOException("stream was reset: $errorCode")
