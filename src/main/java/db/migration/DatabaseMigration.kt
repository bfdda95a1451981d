/*
 * Base for a schema step from startVersion to endVersion. The connection overload unwraps a
 * SupportSQLiteConnection and passes its database to the abstract migrate that subclasses
 * implement. Any other connection type throws NotImplementedError unless a subclass overrides the
 * connection overload.
 */
package db.migration

import f8.SQLiteConnection
import g8.SupportSQLiteDatabase
import y7.SupportSQLiteConnection

abstract class DatabaseMigration(
    @JvmField val startVersion: Int,
    @JvmField val endVersion: Int
) {

    // Only connections that wrap a database can fall back to the database overload.
    open fun migrate(connection: SQLiteConnection) {
        if (connection !is SupportSQLiteConnection) {
            throw NotImplementedError(
                "Migration functionality with a provided SQLiteDriver requires overriding the " +
                        "migrate(SQLiteConnection) function."
            )
        }
        migrate(connection.db)
    }

    abstract fun migrate(db: SupportSQLiteDatabase)
}
