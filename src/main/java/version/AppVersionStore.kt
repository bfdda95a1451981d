package version

import android.content.Context
import app.settings2.AppPrefs
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The version code that ran last on this install (-1 on a fresh install), as AppPrefs stores it. */
object AppVersionStore {
    fun getStoredVersionCode(context: Context): Int = runBlocking { AppPrefs.activeVersionFlow.first() }
}
