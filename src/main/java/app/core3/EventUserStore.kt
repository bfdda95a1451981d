/*
 * Persists one event user id string in the private common_sp SharedPreferences.
 */
package app.core3

import android.content.Context
import android.content.SharedPreferences

private const val PREF_NAME: String = "common_sp"

private const val KEY_EVENT_USER_ID: String = "event_user_id"

object EventUserStore {
    /**
     * Reads the top-level lateinit appContext on first use, so it must be set before then or the
     * access throws; after that the value is kept.
     */
    private val appContextLazy: Lazy<Context> = lazy { appContext }

    val context: Context
        get() = appContextLazy.value

    private val preferences: SharedPreferences
        get() = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    var userId: String?
        get() {
            return preferences.getString(KEY_EVENT_USER_ID, null)
        }
        set(value) {
            preferences.edit().putString(KEY_EVENT_USER_ID, value).apply()
        }
}
