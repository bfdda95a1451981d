package profile

import android.content.Context
import app.core3.AppContext

/** The user's age and gender (1 male, 0 female, -1 not given) that measurements are read against. */
object UserProfile {
    private const val PREFS = "heart_rate_profile"

    var age: Int = 25
        private set
    var gender: Int = -1
        private set

    fun load() {
        val prefs = AppContext.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        age = prefs.getInt("age", 25)
        gender = prefs.getInt("gender", -1)
    }
}
