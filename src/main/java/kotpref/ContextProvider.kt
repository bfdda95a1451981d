package kotpref

import android.content.Context

/** Gives the preference stores the application context. */
interface ContextProvider {
    fun context(): Context?
}
