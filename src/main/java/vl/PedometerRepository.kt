package vl

/**
 * The options of the star rating dialog (`app.rating`): how it looks (right to left, star order,
 * dark theme, star animation, title and submit text) and what a good rating does (open the store
 * review, submit on five stars by itself).
 */
class PedometerRepository {
    @JvmField var isForceInChina: Boolean = false
    @JvmField var cancelOnTouchOutside: Boolean = true
    @JvmField var isRtl: Boolean = false
    @JvmField var keepStarOrder: Boolean = false
    @JvmField var openStoreReview: Boolean = true
    @JvmField var autoSubmitOnFiveStars: Boolean = false
    @JvmField var darkTheme: Boolean = false
    @JvmField var animateStars: Boolean = false
    @JvmField var title: CharSequence = ""
    @JvmField var submitText: Int = 0
}
