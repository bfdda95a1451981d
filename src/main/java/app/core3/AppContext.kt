package app.core3

import android.content.Context

object AppContext {
/**
 * Must be assigned before first use. Reading it earlier throws
 * UninitializedPropertyAccessException.
 */
@get:JvmName("appContext") @set:JvmName("appContext")
lateinit var appContext: Context

@get:JvmName("debugEnabled") @set:JvmName("debugEnabled")
var debugEnabled: Boolean = false

    fun get(): Context = appContext
    fun getAppContext(): Context = appContext
    fun setAppContext(context: Context) { appContext = context }
    fun setDebugEnabled(enabled: Boolean) { debugEnabled = enabled }
}
