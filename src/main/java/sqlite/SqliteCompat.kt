/*
 * Gathers @JvmStatic wrappers over SQLiteDatabase, SQLiteOpenHelper and CancellationSignal so Java
 * callers can use them as plain static methods. Each method makes a single platform call with the
 * given arguments and returns its result.
 */
package sqlite

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.CancellationSignal
import java.io.File

object SqliteCompat {
    @JvmStatic
    fun createCancellationSignal(): CancellationSignal = CancellationSignal()

    @JvmStatic
    fun cancelSignal(cancellationSignal: CancellationSignal) {
        cancellationSignal.cancel()
    }

    @JvmStatic
    fun deleteDatabase(file: File): Boolean = SQLiteDatabase.deleteDatabase(file)

    @JvmStatic
    fun isWriteAheadLoggingEnabled(sQLiteDatabase: SQLiteDatabase): Boolean = sQLiteDatabase.isWriteAheadLoggingEnabled

    @JvmStatic
    fun setWriteAheadLogging(sQLiteOpenHelper: SQLiteOpenHelper, enabled: Boolean) {
        sQLiteOpenHelper.setWriteAheadLoggingEnabled(enabled)
    }

    @JvmStatic
    fun setForeignKeyConstraints(sQLiteDatabase: SQLiteDatabase, enable: Boolean) {
        sQLiteDatabase.setForeignKeyConstraintsEnabled(enable)
    }

    @JvmStatic
    fun rawQueryWithFactory(
        sQLiteDatabase: SQLiteDatabase,
        sql: String,
        selectionArgs: Array<String>,
        editTable: String?,
        cancellationSignal: CancellationSignal,
        cursorFactory: SQLiteDatabase.CursorFactory,
    ): Cursor = sQLiteDatabase.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable, cancellationSignal)
}
