package app.core3

import android.content.Context

/**
 * Must be assigned before first use. Reading it earlier throws
 * UninitializedPropertyAccessException.
 */
lateinit var appContext: Context

var debugEnabled: Boolean = false

/** The same values, for the callers that reach them through an object. */
object AppContext {
    @get:JvmName("appContext")
    val appContext: Context get() = app.core3.appContext

    fun get(): Context = app.core3.appContext
    fun getAppContext(): Context = app.core3.appContext
    fun setAppContext(context: Context) { app.core3.appContext = context }
    fun setDebugEnabled(enabled: Boolean) { app.core3.debugEnabled = enabled }
}
