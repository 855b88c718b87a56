/*
 * Reads nullable long and string columns by index, stepping rows with next().
 */
package database.cursor

interface Cursor2 {
    fun getLong(index: Int): Long?

    fun getString(index: Int): String?

    fun next(): Boolean
}
