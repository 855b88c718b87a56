package cursor

import app.cash.sqldelight.db.SqlCursor

/**
 * Reads the first column of the next row as a Long, or returns null when there is no next row.
 */
fun SqlCursor.getLongOrNull(): Long? {
    return if (next().value) getLong(0) else null
}
