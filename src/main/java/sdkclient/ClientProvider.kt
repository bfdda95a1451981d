/*
 * Lazily builds one shared ApiClient from the app context, a Context-based text codec and SdkInfo.
 * The first getClient call stores the client, and later calls return the stored one. In
 * non-release builds a RequestLogger is attached so each exchange gets recorded.
 */
package sdkclient

import android.content.Context
import app.attrs.StringDecoder
import app.core3.AppContext
import network.api.ApiClient
import network.api.ClientInfo
import network.api.TextCodec
import analytics.device.DeviceInfo
import cipher.CipherHelper
import app.language.ActivityTabStore

object ClientProvider {
    private var cachedClient: ApiClient? = null

    fun getClient(): ApiClient {
        // After the first call sets cachedClient, later calls return it without entering the lock.
        return cachedClient ?: synchronized(this) {
            val context = AppContext.getAppContext()
            ApiClient(
                context,
                ContextStrings(context),
                SdkInfo()
            ).also {
                // The logger is attached only when DeviceInfo.isRelease is false.
                if (!DeviceInfo.isRelease) it.addHandler(RequestLogger())
                cachedClient = it
            }
        }
    }

    /**
     * Passes the stored Context to CipherHelper for both encode and decode.
     */
    class ContextStrings(private val context: Context): TextCodec {
        override fun encode(s: String): String {
            return CipherHelper.encode(context, s)
        }

        override fun decode(s: String): String {
            return CipherHelper.decode(context, s)
        }
    }

    class SdkInfo : ClientInfo {
        override fun getApiKey(): String {
            return StringDecoder.decode("", "")
        }

        override fun getDeviceId(): String {
            // Takes the language code of the current locale. One decoded value is swapped for
            // another decoded value, and any other language is returned unchanged.
            val language = ActivityTabStore.currentLocale.language
            return if (language == StringDecoder.decode("", "")) StringDecoder.decode("", "") else language
        }

        override fun getPlatform(): String {
            // Returns one of two decoded strings, chosen by whether this is a release build.
            return if (!DeviceInfo.isRelease) StringDecoder.decode("", "") else StringDecoder.decode("", "")
        }

        override fun getAppVersion(): String {
            return if (!DeviceInfo.isRelease) StringDecoder.decode("", "") else StringDecoder.decode("", "")
        }
    }
}
