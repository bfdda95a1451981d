/*
 * Creates the SQLite schema for stored pedometer records the first time the database is opened,
 * and onUpgrade leaves existing tables unchanged.
 */
package app.pedometer

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class PedometerDbHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {

    override fun onCreate(db: SQLiteDatabase) {
        // Each row gets an autoincrement _id, an INTEGER date, and eleven TEXT columns (info plus
        // temp1 to temp10).
        val sql = "CREATE TABLE pedometer (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date INTEGER,info TEXT,temp1 TEXT,temp2 TEXT,temp3 TEXT,temp4 TEXT,temp5 TEXT,temp6 TEXT,temp7 TEXT,temp8 TEXT,temp9 TEXT,temp10 TEXT)"
        db.execSQL(sql)
    }

    override fun onUpgrade(db: SQLiteDatabase, i: Int, i1: Int) {}

    companion object
}
