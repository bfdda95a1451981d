package fileprovider

/** The authority of the app's FileProvider (MyFileProvider), set by MyApp at start. */
object FileProviderConfig {
    var authority: String = ""
}
