/*
 * Wraps a BellaVoPageRow query as a statement binder whose invoke throws NullPointerException
 * without binding anything.
 */
package com.dorririx.exploreliveimp

import app.cash.sqldelight.db.SqlPreparedStatement

private class GetBellaVoPageBySectionIdExecute(
    private val `query`: BellaVoDatabaseQueries.BellaVoPageRow<Any>
) : (SqlPreparedStatement) -> Unit {
  override fun `invoke`(binder: SqlPreparedStatement) {
    throw NullPointerException()
  }
}
