package sqlite

/**
 * SimpleSQLiteQuery implements this with a fixed string and optional arguments.
 */
interface SqlQuery {
    /**
     * The SQL query. This query can have placeholders(?) for bind arguments.
     */
    fun getSql(): String

    /**
     * Called to bind arguments if there are any.
     *
     * @param statement The statement to bind the arguments to.
     */
    fun bindTo(statement: SqlStatement)
}
