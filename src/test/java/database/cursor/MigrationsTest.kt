package database.cursor

import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test

class MigrationsTest {

    private val steps = mutableListOf<String>()

    private val driver = Proxy.newProxyInstance(
        Driver::class.java.classLoader, arrayOf(Driver::class.java)
    ) { _, _, _ -> throw UnsupportedOperationException() } as Driver

    private val schema = object : Schema {
        override fun migrate(driver: Driver, oldVersion: Int, newVersion: Int): QueryResult<Unit> {
            steps += "$oldVersion->$newVersion"
            return QueryResult.UnitResult
        }

        override fun create(driver: Driver): QueryResult<Unit> = QueryResult.UnitResult

        override val version: Int = 5
    }

    @Test
    fun runsCallbacksInVersionOrderBetweenSteps() {
        schema.migrate(
            driver, 1, 5,
            Migration(3) { steps += "after 3" },
            Migration(0) { steps += "after 0" },
            Migration(2) { steps += "after 2" },
            Migration(5) { steps += "after 5" },
        )
        assertEquals(listOf("1->3", "after 2", "3->4", "after 3", "4->5"), steps)
    }
}
