package callback

/**
 * Outcome of ExploreManager.updateConfig: success (and whether the downloaded data must be
 * unpacked into items) or an error message.
 */
interface UpdateCallback {
    fun onSuccess(needCreateData: Boolean)

    fun onError(msg: String)
}
