package adstate

/** Whether a full-screen ad (interstitial, rewarded or app-open) is on screen now. */
object AdStateHolder {
    @Volatile
    var isOnLoveAds: Boolean = false
        private set

    fun setFullScreenShowing(showing: Boolean) {
        isOnLoveAds = showing
    }

    fun setShowing(showing: Boolean) {
        isOnLoveAds = showing
    }
}
