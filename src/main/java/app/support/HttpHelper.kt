package app.support

import java.net.URLEncoder

/** Small helpers for building request parameters. */
object HttpHelper {

    /** The value encoded for a URL query (UTF-8); an empty string for null. */
    @JvmStatic
    fun urlEncode(value: String?): String = if (value == null) "" else URLEncoder.encode(value, "UTF-8")
}
