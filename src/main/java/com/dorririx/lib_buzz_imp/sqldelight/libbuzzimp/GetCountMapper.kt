/*
 * Adapts a three-argument row mapper into a cursor mapper.
 */
package com.dorririx.lib_buzz_imp.sqldelight.libbuzzimp

import com.squareup.sqldelight.db.SqlCursor

internal class GetCountMapper(
    private val mapper: (String, Long, Long) -> Any
) : (SqlCursor) -> Any {

    override fun invoke(cursor: SqlCursor): Any {
        // Columns 0, 1 and 2 are read as string, long, long; a null column throws.
        return mapper(cursor.getString(0)!!, cursor.getLong(1)!!, cursor.getLong(2)!!)
    }
}
