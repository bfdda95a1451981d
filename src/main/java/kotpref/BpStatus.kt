package kotpref

import android.content.Context
import app.core3.appContext

/** The default [ContextProvider]: the application context the app sets at start (app.core3.appContext). */
object BpStatus : ContextProvider {
    override fun context(): Context = appContext
}
