package config

/** What sharing a file needs: the authority of the app's FileProvider (as the manifest declares it). */
object ShareConfig {
    const val FILE_PROVIDER_AUTHORITY: String = "stepcounter.steptracker.pedometer.calorie.fileprovider"
}
