/*
 * Picks one ad unit id per placement. Each resolver loads the configured ids for serverKey through
 * AdIdMapper and returns the first one, or the supplied default unit's id if none survive.
 */
package ads

import android.content.Context
import adunits.BannerAd
import adunits.InterstitialAd2
import adunits.NativeAd2
import adunits.RewardedAd2

object AdIdResolver {

    @JvmStatic
    fun resolveBannerId(context: Context, serverKey: String, admobId: BannerAd, admobPublishId: String): String {
        val adIds = AdIdMapper.loadAdIds(context, admobPublishId, serverKey)
        // This is the first surviving id in config order, whatever its prefix. Each call makes
        // fresh rate draws, so repeated calls can return different ids.
        return if (adIds.isNotEmpty()) adIds.values.first() else admobId.getUS_ID()
    }

    @JvmStatic
    fun resolveInterstitialId(context: Context, serverKey: String, admobId: InterstitialAd2, admobPublishId: String): String {
        val adIds = AdIdMapper.loadAdIds(context, admobPublishId, serverKey)
        return if (adIds.isNotEmpty()) adIds.values.first() else admobId.getUS_ID()
    }

    @JvmStatic
    fun resolveNativeId(context: Context, serverKey: String, admobId: NativeAd2, admobPublishId: String): String {
        val adIds = AdIdMapper.loadAdIds(context, admobPublishId, serverKey)
        return if (adIds.isNotEmpty()) adIds.values.first() else admobId.getUS_ID()
    }

    @JvmStatic
    fun resolveRewardedId(context: Context, serverKey: String, admobId: RewardedAd2, admobPublishId: String): String {
        val adIds = AdIdMapper.loadAdIds(context, admobPublishId, serverKey)
        return if (adIds.isNotEmpty()) adIds.values.first() else admobId.getUS_ID()
    }
}
