/*
 * Singleton rewarded ad that AdShowGate can load and show, keyed by CarrierConfig.getFallbackValue
 * and titled with a decoded string.
 */
package app.ads4

import android.content.Context
import app.ads.AbstractRewardedAd
import app.attrs.StringDecoder
import app.carrier.CarrierConfig

class BannerAdConfig private constructor() : AbstractRewardedAd() {

    companion object {
        val instance = BannerAdConfig()
    }

    override fun getCarrierKey(ctx: Context): String {
       return  CarrierConfig.getFallbackValue(ctx)
    }
    override fun getTitle(): String {
        return StringDecoder.decode(XorKey.xor3, Encoded.encoded25)
    }
}
