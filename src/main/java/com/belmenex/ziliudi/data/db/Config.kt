/*
 * Database file name and schema version that MyDatabaseHelper passes to SQLiteOpenHelper.
 */
package com.belmenex.ziliudi.data.db

const val DATABASE_NAME = "ziliudi.db"

const val DATABASE_VERSION = 3
