/*
 * Builds an ordered map of ad unit ids for one floor key. loadAdIds decodes a stored JSON config,
 * keeps ids that contain the publisher number and pass RateConfig's random draw, and turns each
 * into a unit id by its prefix. buildAdIds returns that map when it has entries, and otherwise
 * fills it from the supplied banner and native defaults.
 */
package ads

import android.content.Context
import app.prefs.AdPrefs
import org.json.JSONObject
import adunits.BannerAd
import adunits.InterstitialAd2
import adunits.NativeAd2
import adunits.OpenAd
import adunits.RewardedAd2

object AdIdMapper {

    @JvmStatic
    fun buildAdIds(
        context: Context, floorKey: String?,
        admobNativeAd1: NativeAd2?, admobNativeAd2: NativeAd2?, admobNativeAd3: NativeAd2?,
        admobBannerAd1: BannerAd?, admobBannerAd2: BannerAd?, admobBannerAd3: BannerAd?,
        admobPublishId: String
    ) : LinkedHashMap<AdKey, String> {
        val adIdMap = loadAdIds(context, admobPublishId, floorKey)
        // Any configured id wins outright, and the defaults below are used only when none
        // survived.
        if (adIdMap.isNotEmpty()) return adIdMap

        // AdKey has no equals or hashCode, so every put adds a new entry. All supplied defaults
        // are kept, in the order banner1, native1, banner2, native2, banner3, native3, and natives
        // go under am1-nb-.
        admobBannerAd1?.let {
            adIdMap[AdKey("am1-b-")] = it.getUS_ID()
        }
        admobNativeAd1?.let {
            adIdMap[AdKey("am1-nb-")] = it.getUS_ID()
        }

        admobBannerAd2?.let {
            adIdMap[AdKey("am1-b-")] = it.getUS_ID()
        }
        admobNativeAd2?.let {
            adIdMap[AdKey("am1-nb-")] = it.getUS_ID()
        }

        admobBannerAd3?.let {
            adIdMap[AdKey("am1-b-")] = it.getUS_ID()
        }
        admobNativeAd3?.let {
            adIdMap[AdKey("am1-nb-")] = it.getUS_ID()
        }

        return adIdMap
    }

    @JvmStatic
    fun loadAdIds(context: Context, admobPublishId: String, floorKey: String?): LinkedHashMap<AdKey, String> {
        val adIdMap = LinkedHashMap<AdKey, String>()
        // With no floor key the empty map sends callers to their defaults.
        if (floorKey == null) return adIdMap

        val packageName = context.packageName
        try {
            // A missing pref decodes from an empty string, and an empty result ends the lookup.
            val config = AdConfigCodec.decode(packageName, AdPrefs.getString(context, AdConfigCodec.prefKey(packageName), "") ?: "")
            if (config.isEmpty()) return adIdMap

            val root = JSONObject(config)
            if (root.has(floorKey)) {
                val ids = root.getJSONArray(floorKey)
                // The LinkedHashMap keeps array order, which AdIdResolver relies on when it takes
                // the first value.
                for (i in 0 until ids.length()) {
                    val id = ids.getString(i)
                    // For example, with publishId pub-123 the check looks for -123 anywhere in the
                    // id.
                    if (matchesPublisher(admobPublishId, id)) {
                        when {
                            // am1-n- does not match ids starting am1-nb-. Since startsWith is
                            // tested first, each id gets at most one rate draw, keyed by its full
                            // prefixed id, and ids with no known prefix are skipped.
                            id.startsWith("am1-n-") && RateConfig.shouldShow(context, floorKey, id) ->
                                adIdMap[AdKey("am1-n-")] = NativeAd2(context, AdIdParser.parse(id.replace("am1-n-", ""))).getUS_ID()
                            id.startsWith("am1-nb-") && RateConfig.shouldShow(context, floorKey, id) ->
                                adIdMap[AdKey("am1-nb-")] = NativeAd2(context, AdIdParser.parse(id.replace("am1-nb-", ""))).getUS_ID()
                            id.startsWith("am1-b-") && RateConfig.shouldShow(context, floorKey, id) ->
                                adIdMap[AdKey("am1-b-")] = BannerAd(context, AdIdParser.parse(id.replace("am1-b-", ""))).getUS_ID()
                            id.startsWith("am1-i-") && RateConfig.shouldShow(context, floorKey, id) ->
                                adIdMap[AdKey("am1-i-")] = InterstitialAd2(context, AdIdParser.parse(id.replace("am1-i-", ""))).getUS_ID()
                            id.startsWith("am1-v-") && RateConfig.shouldShow(context, floorKey, id) ->
                                adIdMap[AdKey("am1-v-")] = RewardedAd2(context, AdIdParser.parse(id.replace("am1-v-", ""))).getUS_ID()
                            id.startsWith("am1-o-") && RateConfig.shouldShow(context, floorKey, id) ->
                                adIdMap[AdKey("am1-o-")] = OpenAd(context, AdIdParser.parse(id.replace("am1-o-", ""))).getUS_ID()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failure partway keeps the entries added before it and returns them.
            e.printStackTrace()
        }
        return adIdMap
    }

    private fun matchesPublisher(publishId: String, value: String): Boolean {
        return value.contains(publishId.replace("pub", ""))
    }
}
