/*
 * Wraps a PreparedStatement as a d_2 that runs updates and deletes. execute returns the count from
 * executeUpdateDelete, and a null bound value becomes SQL NULL.
 */
package app.cash.sqldelight.driver.android

import database.cursor.Cursor2
import sqlite.PreparedStatement

internal class b_2(
    private val statement: PreparedStatement,
) : d_2 {

    override fun execute(): Long {
        return statement.executeUpdateDelete()
    }

    /**
     * Reading rows through this wrapper always throws UnsupportedOperationException.
     */
    override fun <R> a(mapper: (Cursor2) -> R): R {

        throw UnsupportedOperationException()
    }

    override fun bindLong(index: Int, value: Long?) {
        // The caller's zero-based index is shifted by one, so index 0 binds to statement position
        // 1.
        if (value == null) statement.bindNull(index + 1)
        else statement.bindLong(index + 1, value)
    }

    override fun bindString(index: Int, value: String?) {
        if (value == null) statement.bindNull(index + 1)
        else statement.bindString(index + 1, value)
    }

    override fun close() {
        statement.close()
    }
}
