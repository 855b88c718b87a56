/*
 * Wraps an Android Cursor as a Cursor2. Each getter checks isNull first, so a SQL NULL column
 * comes back as Kotlin null, and next moves to the following row.
 */
package app.cash.sqldelight.driver.android

import android.database.Cursor
import database.cursor.Cursor2

internal class a_2(
    private val cursor: Cursor,
) : Cursor2 {

    override fun getLong(index: Int): Long? {
        return if (cursor.isNull(index)) null else cursor.getLong(index)
    }

    override fun getString(index: Int): String? {
        return if (cursor.isNull(index)) null else cursor.getString(index)
    }

    override fun next(): Boolean {
        return cursor.moveToNext()
    }
}
