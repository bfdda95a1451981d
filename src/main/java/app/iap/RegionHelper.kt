/*
 * Resolves the region used by a retention discount experiment from remote config. The value is
 * fetched on first use and kept for the life of the process, so later remote config changes are
 * not seen. getRegionOrDefault falls back to the CN code when the value is empty. describeRegion
 * and isGlobalRegion compare the raw value.
 */
package app.iap

import android.util.Log
import app.attrs.StringDecoder
import app.remoteconfig.RemoteConfig
import app.steps.StepUtils

object RegionHelper {

    private val tag = StringDecoder.decode("", "")

    @JvmField
    val regionCodeCn = StringDecoder.decode("", "")

    @JvmField
    val regionCodeGlobal = StringDecoder.decode("", "")


    /**
     * Kotlin's lazy is synchronized by default, so fetchRegion runs only once even if threads
     * first access the value at the same time.
     */
    private val region by lazy {
        fetchRegion()
    }

    fun getRegionOrDefault(): String {
        val current = region
        if (current.isEmpty()) {
            return regionCodeCn
        }
        return current
    }

    /**
     * @return a label for the current region, or an empty string when the experiment is off
     */
    fun describeRegion(): String {
        if (!RemoteConfig.isIapRetentionDiscountAbOpen) {
            return ""
        }
        // Any region other than the two known codes, including an empty one, takes the else label.
        return when (region) {
            regionCodeCn -> {
                StringDecoder.decode("", "")
            }
            regionCodeGlobal -> {
                StringDecoder.decode("", "")
            }
            else -> {
                StringDecoder.decode("", "")
            }
        }
    }

    private fun fetchRegion(): String {
        return RemoteConfig.iapRetentionDiscountAbStyle
    }

    fun isGlobalRegion(): Boolean {
        if (StepUtils.isLoggingEnabled()) {
            Log.d(tag, "" + region)
        }
        // Uses the raw region without the CN fallback, so an empty value gives false.
        return region == regionCodeGlobal
    }

}
