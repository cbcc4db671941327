/*
 * Opens the SQLite database named in Config and creates one recent_search table of keywords and
 * type text with an autoincrement id.
 */
package com.belmenex.ziliudi.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 创建sqlite数据库
 *
 */
class MyDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        private const val CREATE_RECENT_SEARCH = """
            create table recent_search (
                id integer primary key autoincrement,
                keywords text,
                type text
            )
        """
    }

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(CREATE_RECENT_SEARCH)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Any version rise drops stored searches; dropping first matters since onCreate's plain
        // create table would fail on an existing table.
        db?.execSQL("drop table if exists $TABLE_RECENT_SEARCH")
        onCreate(db)
    }
}
