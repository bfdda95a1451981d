package common

/** A screen of the first-run guide that knows whether the language guide opened it. */
interface RemoteStatus {
    fun isFromLanguage(): Boolean
}
