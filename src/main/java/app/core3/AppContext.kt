package app.core3

import android.content.Context

/**
 * Must be assigned before first use. Reading it earlier throws
 * UninitializedPropertyAccessException.
 */
lateinit var appContext: Context

var debugEnabled: Boolean = false
