package storage

import android.content.Context
import android.content.SharedPreferences
import app.core3.AppContext

/**
 * The app's small key-value store (a preferences file of its own), where ids handed over by the
 * analytics side are kept; [getInstance] is null before the app's context is set.
 */
class KeyValueStore private constructor(private val prefs: SharedPreferences) {

    fun getString(key: String): String? = prefs.getString(key, null)

    companion object {
        private const val FILE_NAME = "key_value_store"

        @JvmStatic
        fun getInstance(): KeyValueStore? = try {
            KeyValueStore(AppContext.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE))
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
    }
}
