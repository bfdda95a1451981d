package ads

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/** The advertising id of the device, or null where Play services cannot give it. */
object AdvertisingInfoProvider {
    fun getInfo(context: Context): AdvertisingIdClient.Info? = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context)
    } catch (e: Exception) {
        null
    }
}
