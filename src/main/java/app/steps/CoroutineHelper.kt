package app.steps

object CoroutineHelper {

    /** Installed at version 10 or later (the achievements treat these users as new). */
    suspend fun isNewUserInstall(): Boolean = AppSettings.isNewUserFrom(10)
}
