/*
 * Exposes one SQLite table named pedometer to other components through a content URI. The database
 * opens lazily: every insert, bulk insert, query, update and delete first calls
 * ensureDatabaseOpen, which opens it through openDatabase and keeps the handle in a shared field.
 * On API 24 and above the database file is moved into device-protected storage before opening.
 * Every operation checks the URI against the companion UriMatcher and acts only on the whole-table
 * path; other URIs throw, return 0 or get an empty type.
 */
package stepcounter.steptracker.pedometer.calorie.database

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.util.Log
import app.pedometer.PedometerDbHelper

/**
 * Content provider that exposes the pedometer table.
 */
@SuppressLint("LogNotTimber")
class PedometerStepProvider : ContentProvider() {
    /**
     * Shared handle reused by all operations; it stays null until the first data call.
     */
    private var database: SQLiteDatabase? = null

    /**
     * Make sure the database is open, if not opens it.
     */
    private fun ensureDatabaseOpen() {
        // Covers both a handle never opened and one closed since, so a closed database is replaced
        // by a fresh one.
        if (database == null || !database!!.isOpen) {
            database = openDatabase()
        }
    }

    /**
     * Opens nothing here; the database is opened on the first data call instead.
     */
    override fun onCreate(): Boolean {
        return true
    }

    /**
     * Opens the database, moving it to device-protected storage first on API 24 and above.
     *
     * @return the writable database, or null when there is no context
     */
    private fun openDatabase(): SQLiteDatabase? {
        var context: Context? = context ?: return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val deviceContext = context!!.createDeviceProtectedStorageContext()
            // A failed move is only logged; the device-protected context is still used, so the
            // database opens there.
            if (!deviceContext.moveDatabaseFrom(context, "pedometer.db")) {
                Log.w("PedometerProvider", "Failed to migrate shared preferences.")
            }
            context = deviceContext
        }
        database = PedometerDbHelper(
            context,
            "pedometer.db", null, 1
        ).writableDatabase
        return database
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        ensureDatabaseOpen()
        // Starts at -1 so an unmatched URI, including a single-row path, reaches the exception
        // below; SQLiteDatabase.insert also returns -1 on error.
        var id: Long = -1
        if (uriMatcher.match(uri) == Companion.PEDOMETER) {
            id = database!!.insert("pedometer", null, values)
        }
        if (id < 0) {
            throw SQLException("Insertion Failed for URI :$uri")
        }
        // For example, a new row id 5 yields .../pedometer/5.
        return ContentUris.withAppendedId(uri, id)
    }

    override fun bulkInsert(uri: Uri, values: Array<ContentValues>): Int {
        ensureDatabaseOpen()
        var rowsAffected = 0
        val match = uriMatcher.match(uri)
        if (match == Companion.PEDOMETER) {
            // All inserts commit together; a row whose insert returns -1 is just not counted and
            // does not abort the batch.
            database!!.beginTransaction()
            try {
                for (value in values) {
                    if (database!!.insert("pedometer", null, value) >= 0) {
                        rowsAffected++
                    }
                }
                database!!.setTransactionSuccessful()
            } finally {
                // Runs even on an exception; if setTransactionSuccessful was not reached, the
                // batch is rolled back.
                database!!.endTransaction()
            }
        }
        return rowsAffected
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor {
        ensureDatabaseOpen()
        // Only the whole-table code passes; a row URI such as pedometer/3 is rejected too.
        if (uriMatcher.match(uri) == Companion.PEDOMETER) {
        } else {
            throw IllegalArgumentException("This is an Unknown URI $uri")
        }
        return database!!.query(
            "pedometer", projection, selection, selectionArgs, null, null,
            sortOrder
        )
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        ensureDatabaseOpen()
        if (uriMatcher.match(uri) == Companion.PEDOMETER) {
        } else {
            throw IllegalArgumentException("This is an Unknown URI $uri")
        }
        return database!!.update("pedometer", values, selection, selectionArgs)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        ensureDatabaseOpen()
        if (uriMatcher.match(uri) == Companion.PEDOMETER) {
        } else {
            throw IllegalArgumentException("This is an Unknown URI $uri")
        }
        return database!!.delete("pedometer", selection, selectionArgs)
    }

    /**
     * Returns "pedometer" for the table URI and an empty string for anything else, including row
     * URIs.
     */
    override fun getType(uri: Uri): String {
        return when (uriMatcher.match(uri)) {
            Companion.PEDOMETER -> "pedometer"
            else -> ""
        }
    }

    companion object {
        /**
         * The Uri to access the content of this content provider.
         */
        @JvmField
        val CONTENT_URI: Uri = Uri.parse(
            "content://stepcounter.steptracker.pedometer.calorie.PROVIDER/pedometer"
        )
        private const val PEDOMETER = 1
        private const val PEDOMETER_ROW = 2
        private val uriMatcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)

        /**
         * Registers the table path and a row path under the same authority; "#" matches one
         * numeric segment.
         */
        init {
            uriMatcher.addURI("stepcounter.steptracker.pedometer.calorie.PROVIDER", "pedometer", PEDOMETER)
            uriMatcher.addURI(
                "stepcounter.steptracker.pedometer.calorie.PROVIDER", "pedometer/#",
                PEDOMETER_ROW
            )
        }
    }
}
