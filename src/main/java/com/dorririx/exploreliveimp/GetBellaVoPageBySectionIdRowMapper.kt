/*
 * Reads the six columns of the current cursor row by position and hands them to the wrapped
 * mapper. Indexes 0 to 4 must be non-null.
 */
package com.dorririx.exploreliveimp

import app.cash.sqldelight.db.SqlCursor

private class GetBellaVoPageBySectionIdRowMapper(
    private val mapper: (String, String, Long, String, String, String?) -> Any
) : (SqlCursor) -> Any {
  override fun `invoke`(cursor: SqlCursor): Any = mapper(
    cursor.getString(0)!!,
    cursor.getString(1)!!,
    cursor.getLong(2)!!,
    cursor.getString(3)!!,
    cursor.getString(4)!!,
    cursor.getString(5)
  )
}
