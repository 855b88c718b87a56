package sqlite

import android.content.ContentValues
import android.database.Cursor
import android.os.CancellationSignal
import android.util.Pair
import java.io.Closeable
import java.util.Locale

/**
 * Abstraction over a SQLite database.
 */
public interface SupportDatabase : Closeable {
    /**
     * Compiles the given SQL statement.
     *
     * @param sql The SQL statement to compile.
     */
    public fun compileStatement(sql: String): PreparedStatement

    public fun beginTransaction()

    public fun beginTransactionNonExclusive()

    public fun endTransaction()

    public fun setTransactionSuccessful()

    public fun inTransaction(): Boolean

    public fun inTransactionSafe(): Boolean

    public fun isDbLockedByCurrentThread(): Boolean

    public fun yieldIfContended(): Boolean

    /**
     * The database version.
     */
    public var version: Int

    /**
     * The maximum size of the database in bytes.
     */
    public val maximumSize: Long

    /**
     * Sets the maximum size of the database in bytes.
     */
    public fun setMaximumSize(numBytes: Long): Long

    public var pageSize: Long

    /**
     * Executes a SQL statement with the given bind arguments.
     */
    public fun execSQLWithArgs(sql: String, bindArgs: Array<Any?>)

    /**
     * Executes a SQL statement.
     */
    public fun execSQL(sql: String)

    public val isReadOnly: Boolean

    public val isOpen: Boolean

    /**
     * @param newVersion The new version code.
     */
    public fun needUpgrade(newVersion: Int): Boolean

    /**
     * Gets the path to the database file.
     */
    public fun getPath(): String?

    /**
     * Sets whether foreign key constraints are enabled for the database.
     */
    public fun setForeignKeyConstraintsEnabled(enabled: Boolean)

    public fun setLocale(locale: Locale)

    /**
     * Sets the maximum size of the prepared-statement cache.
     */
    public fun setMaxSqlCacheSize(cacheSize: Int)

    /**
     * Runs the query on the database.
     *
     * @param query the SQL query statement.
     * @return [Cursor] over the result set.
     */
    public fun query(query: String): Cursor

    /**
     * The SQL comes from getSql, and bindTo binds its arguments.
     */
    public fun query(query: SqlQuery): Cursor

    /**
     * @param query the SQL query.
     * @param cancellationSignal a signal to cancel the operation in progress, or null if none.
     */
    public fun query(
        query: SqlQuery,
        cancellationSignal: CancellationSignal?
    ): Cursor

    /**
     * Inserts a row into the database.
     *
     * @param table the table to insert the row into
     * @param conflictAlgorithm for insert conflict resolver
     * @param values a map from column names to new column values
     */
    public fun insert(
        table: String,
        conflictAlgorithm: Int,
        values: ContentValues
    ): Long

    /**
     * Updates rows in the database.
     *
     * @param table the table to update in
     * @param conflictAlgorithm for update conflict resolver
     * @param values a map from column names to new column values
     * @param whereClause the optional WHERE clause to apply when updating
     */
    public fun update(
        table: String,
        conflictAlgorithm: Int,
        values: ContentValues,
        whereClause: String?,
        whereArgs: Array<Any?>?
    ): Int

    /**
     * Deletes rows in the database.
     *
     * @param table the table to delete from
     * @param whereClause the optional WHERE clause to apply when deleting
     */
    public fun delete(table: String, whereClause: String?, whereArgs: Array<Any?>?): Int

    /**
     * Get attached databases.
     */
    public fun getAttachedDbs(): List<Pair<String, String>>?

    public fun isDatabaseIntegrityOk(): Boolean
}
