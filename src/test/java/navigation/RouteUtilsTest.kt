package navigation

import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class RouteUtilsTest {

    private val home = ScreenRoute("home", emptyList(), null) {}

    @Test
    fun nestedGroupsLeadToTheirFirstScreen() {
        val group = GroupRoute("main", GroupRoute("tabs", home))

        assertSame(home, group.toLeafRoute())
        assertTrue(group.isLeafRoute())
        assertTrue(group.containsRoute("home"))
        assertFalse(group.containsRoute("cart"))
    }
}
