/*
 * Binds a possibly null id to the first parameter of a prepared SQL statement.
 */
package com.dorririx.lib_buzz_imp.sqldelight.libbuzzimp

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class DeleteEntryBinder(
    private val id: String?
) : (SqlPreparedStatement) -> Unit {

    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(1, id)
    }
}
