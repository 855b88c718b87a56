/*
 * Extends SqlStatement's bind methods with methods that run the statement and return results.
 */
package sqlite

/**
 * A compiled SQL statement.
 */
public interface PreparedStatement : SqlStatement {
    public fun executeInsert(): Long

    public fun execute()

    public fun executeUpdateDelete(): Int

    public fun simpleQueryForString(): String?

    public fun simpleQueryForLong(): Long
}
