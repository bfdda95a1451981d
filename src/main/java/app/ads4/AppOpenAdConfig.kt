/*
 * Singleton app-open ad controller used by AdShowGate. Its carrier key comes from
 * CarrierConfig.getAltValue and its title is a decoded string.
 */
package app.ads4

import android.content.Context
import app.ads.InterstitialAdController
import app.attrs.StringDecoder
import app.carrier.CarrierConfig

class AppOpenAdConfig private constructor() : InterstitialAdController() {

    companion object {
        val instance = AppOpenAdConfig()
    }

    override fun getCarrierKey(ctx: Context): String {
        return  CarrierConfig.getAltValue(ctx)
    }

    override fun getTitle(): String {
        return StringDecoder.decode(XorKey.xor3, Encoded.encoded19)
    }
}
