/*
 * Wraps one lazily created statistics database helper and runs delete, insert, query, update and
 * replace statements against xb_statistics_table. Each operation locks on the helper instance, so
 * calls made through this object run one at a time. SQLite and other exceptions are caught and
 * logged rather than thrown, so callers get only a neutral value back: 0, -1 or null. Nothing has
 * to be opened first, because the first call to any method creates the helper.
 */
package com.valvolin.xbstatistic.db

import android.content.ContentValues
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteFullException
import statistic.db.StatisticDbHelper
import xb.statistic.util.StatisticLog.withTag

object StatisticDBHandler {
    private const val TAG = "StatisticDBHandler"

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still create one helper,
     * and that same instance is the lock used by every method.
     */
    private val dbHelper: Lazy<StatisticDbHelper> = lazy {
        StatisticDbHelper("xb_statistics.db")
    }


    /**
     * Creates the helper on the first call and returns the same instance after that.
     */
    fun getDbHelper(): StatisticDbHelper {
        return dbHelper.value
    }

    /**
     * Deletes rows matching selection and returns how many were removed; it returns 0 when nothing
     * matched or the delete failed.
     */
    fun delete2(selection: String, selectionArgs: Array<String>?): Int {
        var affected = 0
        // Refuses to run without bound arguments, so a selection with no placeholders cannot
        // delete through here; deleteAll2 is the way to clear the table.
        if(selectionArgs.isNullOrEmpty()) {
            withTag(TAG).error("delete() whereArgs.isNullOrEmpty ")
            return affected
        }

        // Locking on the shared helper stops this delete from interleaving with an insert, update
        // or query that another thread runs through this object.
        synchronized(getDbHelper()) {
            try {
                val sqLiteDatabase: SQLiteDatabase = getDbHelper()!!.writableDatabase
                affected = sqLiteDatabase.delete(
                    "xb_statistics_table", selection, selectionArgs
                )
            } catch (e: SQLiteException) {
                withTag(TAG).errorWithCause("delete() SQLiteException ", e)
            } catch (e: Exception) {
                withTag(TAG).errorWithCause("delete() Exception ", e)
            }
        }
        withTag(TAG).error("delete() affected=$affected ")
        return affected
    }

    /**
     * Empties the whole table with raw SQL. It returns nothing, so callers cannot tell whether it
     * succeeded.
     */
    fun deleteAll2() {
        synchronized(getDbHelper()) {
            val execSqlString = "DELETE FROM xb_statistics_table"
            try {
                getDbHelper()!!.writableDatabase.execSQL(execSqlString)
                withTag(TAG).error("deleteAll() SQLiteException execSqlString=$execSqlString")
            } catch (e: SQLiteException) {
                withTag(TAG).errorWithCause("deleteAll() SQLiteException ", e)
            } catch (e: Exception) {
                withTag(TAG).errorWithCause("deleteAll() Exception ", e)
            }
        }
    }


    /**
     * Inserts one row and returns its row ID, or -1 when values is empty or the insert fails.
     * selection is passed as insertOrThrow's null-column argument, which only matters for empty
     * values, and empty values are rejected below.
     */
    fun insert2(selection: String?, valuesToInsert: ContentValues): Long {
        var rowId: Long = -1
        if (valuesToInsert.size() <= 0) {
            return rowId
        }
        try {
            synchronized(getDbHelper()) {
                val sqLiteDatabase: SQLiteDatabase = getDbHelper()!!.writableDatabase
                // insertOrThrow throws instead of returning -1, so the catches below can log the
                // exact kind of failure; rowId then stays -1.
                rowId = sqLiteDatabase.insertOrThrow(
                    "xb_statistics_table",
                    selection,
                    valuesToInsert
                )
            }
        } catch (e: SQLiteConstraintException) {
            // The specific SQLite subclasses are caught before SQLiteException only so each gets
            // its own log message; every branch ends the same way.
            withTag(TAG).errorWithCause("insert() SQLiteConstraintException ", e)
        } catch (e: SQLiteDatabaseCorruptException) {
            withTag(TAG).errorWithCause("insert() SQLiteDatabaseCorruptException ", e)
        } catch (e: SQLiteDiskIOException) {
            withTag(TAG).errorWithCause("insert() SQLiteDiskIOException ", e)
        } catch (e: SQLiteFullException) {
            withTag(TAG).errorWithCause("insert() SQLiteFullException ", e)
        } catch (e: SQLiteException) {
            withTag(TAG).errorWithCause("insert() SQLiteException ", e)
        } catch (e: Resources.NotFoundException) {
            withTag(TAG).errorWithCause("insert() NotFoundException ", e)
        } catch (e: IllegalArgumentException) {
            withTag(TAG).errorWithCause("insert() IllegalArgumentException ", e)
        } catch (e: Exception) {
            withTag(TAG).errorWithCause("insert() Exception ", e)
        }
        return rowId
    }


    /**
     * Runs a raw SELECT with bound arguments and returns the open cursor, or null on failure. The
     * lock covers only creating the cursor, and rows are read later outside it. The caller owns
     * the cursor and must close it.
     */
    fun query2(selectSqlString: String, selectionArgs: Array<String>?): Cursor? {
        var cursor: Cursor? = null
        synchronized(getDbHelper()) {
            try {
                val sqLiteDatabase: SQLiteDatabase = getDbHelper()!!.readableDatabase
                cursor = sqLiteDatabase.rawQuery(selectSqlString, selectionArgs)
            } catch (e: SQLiteException) {
                withTag(TAG).errorWithCause("query() SQLiteException ", e)
            } catch (e: Exception) {
                withTag(TAG).errorWithCause("query() Exception ", e)
            }
        }
        return cursor
    }


    /**
     * Updates rows matching selection with values and returns the number changed. Empty values,
     * missing arguments or any caught exception give 0.
     */
    fun update2(values: ContentValues, selection: String, selectionArgs: Array<String>?): Int {
        var affected = 0
        if (values.size() <= 0 || selectionArgs.isNullOrEmpty()) {
            withTag(TAG).error("update() values.size() <= 0 || whereArgs.isNullOrEmpty ")
            return affected
        }
        if (getDbHelper() != null) {
            try {
                synchronized(getDbHelper()) {
                    val sqLiteDatabase: SQLiteDatabase = getDbHelper()!!.writableDatabase
                    affected = sqLiteDatabase.update(
                        "xb_statistics_table",
                        values,
                        selection,
                        selectionArgs
                    )
                }
            } catch (e: SQLiteConstraintException) {
                withTag(TAG).errorWithCause("update() SQLiteConstraintException ", e)
            } catch (e: SQLiteDatabaseCorruptException) {
                withTag(TAG).errorWithCause("update() SQLiteDatabaseCorruptException ", e)
            } catch (e: SQLiteDiskIOException) {
                withTag(TAG).errorWithCause("update() SQLiteDiskIOException ", e)
            } catch (e: SQLiteFullException) {
                withTag(TAG).errorWithCause("update() SQLiteFullException ", e)
            } catch (e: SQLiteException) {
                withTag(TAG).errorWithCause("update() SQLiteException ", e)
            } catch (e: Resources.NotFoundException) {
                withTag(TAG).errorWithCause("update() NotFoundException ", e)
            } catch (e: IllegalArgumentException) {
                withTag(TAG).errorWithCause("update() IllegalArgumentException ", e)
            } catch (e: Exception) {
                withTag(TAG).errorWithCause("update() Exception ", e)
            }
        } else {
            withTag(TAG).error("mDBnull,Database is not opened")
        }
        withTag(TAG).error("update to db affected=$affected")
        return affected
    }

    /**
     * Writes one row with SQL REPLACE, which removes any row that conflicts on a unique key and
     * then inserts the new one. The Long returned is a row ID, not a count. It is 0 when values is
     * empty or an exception is caught, and -1 when replace itself reports failure.
     */
    fun updateOrInsert2(selection: String?, values: ContentValues): Long {
        var affected: Long = 0
        if (values.size() <= 0) {
            withTag(TAG).error("updateOrInsert() values.size() <= 0 || whereArgs.isNullOrEmpty ")
            return affected
        }
        if (getDbHelper() != null) {
            try {
                synchronized(getDbHelper()) {
                    val sqLiteDatabase: SQLiteDatabase = getDbHelper()!!.writableDatabase
                    affected =
                        sqLiteDatabase.replace("xb_statistics_table", selection, values)
                }
            } catch (e: SQLiteConstraintException) {
                withTag(TAG).errorWithCause("updateOrInsert() SQLiteConstraintException ", e)
            } catch (e: SQLiteDatabaseCorruptException) {
                withTag(TAG).errorWithCause("updateOrInsert() SQLiteDatabaseCorruptException ", e)
            } catch (e: SQLiteDiskIOException) {
                withTag(TAG).errorWithCause("updateOrInsert() SQLiteDiskIOException ", e)
            } catch (e: SQLiteFullException) {
                withTag(TAG).errorWithCause("updateOrInsert() SQLiteFullException ", e)
            } catch (e: SQLiteException) {
                withTag(TAG).errorWithCause("updateOrInsert() SQLiteException ", e)
            } catch (e: Resources.NotFoundException) {
                withTag(TAG).errorWithCause("updateOrInsert() NotFoundException ", e)
            } catch (e: IllegalArgumentException) {
                withTag(TAG).errorWithCause("updateOrInsert() IllegalArgumentException ", e)
            } catch (e: Exception) {
                withTag(TAG).errorWithCause("updateOrInsert() Exception ", e)
            }
        } else {
            withTag(TAG).error("updateOrInsert Database is not opened")
        }
        withTag(TAG).error("updateOrInsert to db affected=$affected")
        return affected
    }


}
