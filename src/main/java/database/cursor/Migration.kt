/*
 * Pairs a schema version with a callback to run against a Driver.
 */
package database.cursor

class Migration(val version: Int, val callback: (Driver) -> Unit)
