package util.comparison

import org.junit.Assert.assertEquals
import org.junit.Test

class ComparisonUtilsTest {

    @Test
    fun sortsBySelectorsInTurnWithNullsFirst() {
        val words = listOf("ba", "c", null, "ab")
        val sorted = words.sortedWith { a, b -> compareBySelectors(a, b, { it?.length }, { it }) }
        assertEquals(listOf(null, "c", "ab", "ba"), sorted)
    }

    @Test(expected = IllegalArgumentException::class)
    fun needsASelector() {
        compareBySelectors("a", "b")
    }
}
