package sql

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** Runs the statements of a hand-written database schema on its connection. */
object SqlRunner {
    /** A statement whose text is hidden in this build (blank) has nothing to run. */
    @JvmStatic
    fun execute(db: SQLiteConnection, sql: String) {
        if (sql.isNotBlank()) db.execSQL(sql)
    }
}
