package sqldb

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** Runs the statements of a hand-written database schema on its connection. */
object SqlExecutor {
    /** A statement whose text is hidden in this build (blank) has nothing to run. */
    @JvmStatic
    fun execute(db: SQLiteConnection, sql: String) {
        if (sql.isNotBlank()) db.execSQL(sql)
    }

    @JvmStatic
    fun execSQL(db: SQLiteConnection, sql: String) = execute(db, sql)
}
