/*
 * Holds a result that is already available: value reads it and await returns it without
 * suspending, and UnitResult is one shared Unit result.
 */
package database.cursor

sealed interface QueryResult<T> {
    val value: T

    suspend fun await(): T

    data class Value<T>(override val value: T) : QueryResult<T> {
        override suspend fun await(): T {
            return value
        }
    }

    object UnitResult : QueryResult<Unit> {
        override val value: Unit = Unit

        override suspend fun await(): Unit {
            return value
        }
    }
}
