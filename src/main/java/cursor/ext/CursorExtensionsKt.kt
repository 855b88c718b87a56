package cursor.ext

import database.cursor.Cursor2

/**
 * Reads the first column of the next row as a Long, or returns null when there is no next row.
 */
fun Cursor2.getLongOrNull(): Long? {
    // Each call advances the cursor, so a second call reads the following row rather than the same
    // one.
    return if (next()) getLong(0) else null
}
