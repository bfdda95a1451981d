package ads.tracking

import stepcounter.steptracker.pedometer.calorie.R

object AdConstants {
    /** Layout a native banner is inflated from unless its subclass gives another. */
    val nativeBannerLayout: Int get() = R.layout.p12_ad_native_banner
}
