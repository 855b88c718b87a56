/*
 * Lets a Driver create this versioned schema or migrate it between versions.
 */
package database.cursor

interface Schema {
    fun migrate(
        driver: Driver, oldVersion: Int, newVersion: Int
    ): QueryResult<Unit>

    fun create(driver: Driver): QueryResult<Unit>

    val version: Int
}
