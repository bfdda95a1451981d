package ads.tracking

import stepcounter.steptracker.pedometer.calorie.R

/** Ids of the asset views that every native ad layout carries. */
object AdViewIds {
    val headline: Int get() = R.id.ad_headline
    val body: Int get() = R.id.ad_body
    val callToAction: Int get() = R.id.ad_call_to_action
    val icon: Int get() = R.id.ad_icon
    val starRating: Int get() = R.id.ad_star_rating
    val coverImage: Int get() = R.id.ad_cover_image
    val mediaContainer: Int get() = R.id.ad_media_container
}
