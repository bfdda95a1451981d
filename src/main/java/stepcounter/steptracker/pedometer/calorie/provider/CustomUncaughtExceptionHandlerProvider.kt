/*
 * Installs CrashHandler with the provider's context from the content-provider startup hook, which
 * Android runs before Application.onCreate. The provider serves no data: query, getType, insert,
 * delete and update all return null or zero.
 */
package stepcounter.steptracker.pedometer.calorie.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.steps.CrashHandler

class CustomUncaughtExceptionHandlerProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // When context is null, no handler is installed.
        context?.let { CrashHandler.install(it) }
        // Returning false tells Android that the provider did not load, even when installation
        // ran.
        return false
    }
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}
