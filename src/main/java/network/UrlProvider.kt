package network

/** The domain of the app's own servers, set by MyApp at start. */
object UrlProvider {
    private var domain: String = ""

    fun setDomain(domain: String) {
        this.domain = domain
    }
}
