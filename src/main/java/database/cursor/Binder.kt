/*
 * Sets nullable string and long values by index, as used by Driver binders.
 */
package database.cursor

interface Binder {
    fun bindString(index: Int, string: String?)

    fun bindLong(index: Int, long: Long?)
}
