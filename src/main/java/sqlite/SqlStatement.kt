/*
 * Sets statement parameters by index, one method per SQL value type, and is Closeable.
 */
package sqlite

import java.io.Closeable

interface SqlStatement : Closeable  {
    fun bindNull(index: Int)

    fun bindLong(index: Int, value: Long)

    fun bindBlob(index: Int, value: ByteArray)

    fun bindDouble(index: Int, value: Double)

    fun bindString(index: Int, value: String)
}
