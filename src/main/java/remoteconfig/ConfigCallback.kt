package remoteconfig

/** Hears the downloaded remote config of a resource pack: its text, or "" when it could not be had. */
interface ConfigCallback {
    fun onSuccess(result: Any?)
}
