/*
 * Binds the owning GetCountQuery's id to the single placeholder of its id lookup.
 */
package com.dorririx.lib_buzz_imp.sqldelight.libbuzzimp

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class GetCountQueryExecuteLambda(
    private val query: ReactionCountQueriesImpl.GetCountQuery<Any>
) : (SqlPreparedStatement) -> Unit {

    override fun invoke(stmt: SqlPreparedStatement) {
        stmt.bindString(1, query.id)
    }
}
