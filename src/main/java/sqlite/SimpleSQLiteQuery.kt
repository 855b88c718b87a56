/*
 * Holds a SQL string and an optional argument array, and binds the arguments to a SqlStatement
 * when bindTo is called. The companion's bindAll can also bind any array by position on its own.
 */
package sqlite

class SimpleSQLiteQuery constructor(
    private val query: String,
    private val bindArgs: Array<Any?>?
) : SqlQuery {
    override fun getSql(): String {
        return query
    }

    override fun bindTo(statement: SqlStatement) {
        bindAll(statement, bindArgs)
    }

    constructor(query: String) : this(query, null)

    companion object BindArgsBinder {

        public fun bindAll(statement: SqlStatement, bindArgs: Array<Any?>?) {
            // SQL parameters are 1-based, so array element i binds to index i + 1. A null array
            // binds nothing.
            bindArgs?.forEachIndexed { i, arg ->
                bindArg(statement = statement, index = i + 1, arg = arg)
            }
        }

        private fun bindArg(statement: SqlStatement, index: Int, arg: Any?) {
            // Integral types bind as Long, Float binds as Double and Boolean binds as 1 or 0, so
            // true at array index 2 calls bindLong(3, 1). Any unlisted type throws
            // IllegalArgumentException.
            when (arg) {
                null -> statement.bindNull(index)
                is ByteArray -> statement.bindBlob(index, arg)
                is Float -> statement.bindDouble(index, arg.toDouble())
                is Double -> statement.bindDouble(index, arg)
                is Long -> statement.bindLong(index, arg)
                is Int -> statement.bindLong(index, arg.toLong())
                is Short -> statement.bindLong(index, arg.toLong())
                is Byte -> statement.bindLong(index, arg.toLong())
                is String -> statement.bindString(index, arg)
                is Boolean -> statement.bindLong(index, if (arg) 1L else 0L)
                else -> throw IllegalArgumentException(
                    "Cannot bind $arg at index $index Supported types: Null, ByteArray, Float, " +
                        "Double, Long, Int, Short, Byte, String"
                )
            }
        }
    }
}
