package adunits

import android.content.Context

/** Holder of one ad unit id of its format, as the ad config gives it. */
class OpenAd(private val context: Context, private val unitId: String) {
    fun getUS_ID(): String = unitId
}
