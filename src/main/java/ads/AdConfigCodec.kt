package ads

import android.util.Base64

/** The server ad config is kept Base64-encoded in the ad prefs, under a key made of the package. */
object AdConfigCodec {
    @JvmStatic
    fun prefKey(packageName: String): String = "ad_config_$packageName"

    @JvmStatic
    fun decode(packageName: String, stored: String): String {
        if (stored.isEmpty()) return ""
        return try {
            String(Base64.decode(stored, Base64.DEFAULT), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            ""
        }
    }
}
