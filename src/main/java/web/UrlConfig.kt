package web

/** Web pages the app opens; MyApp sets them at start. */
object UrlConfig {
    var getPrivacyPolicyUrl: String = ""
}
