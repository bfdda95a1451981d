package hl

import android.content.Context
import consent.ConsentAdUtils

object PickerHelper {
    /** Ads show unless this user's ads are off (a paying user). */
    fun isAdEnabled(context: Context): Boolean = !ConsentAdUtils.shouldHideAds(context)
}
