package com.dorririx.lib_explore_live_imp.db

import android.app.Application
import bellavo.db.BellaVoDBPage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BellaVoDaoHelperTest {

    @Test
    fun pagesOfASectionTakeTheNextPositionAndARepeatedPageIsSkipped() = runBlocking {
        val helper = BellaVoDaoHelper(SqlDriverFactory().apply { context = RuntimeEnvironment.getApplication() })

        helper.insertPage(BellaVoDBPage("p1", "live", 0, "{}", "[]", "n1"))
        helper.insertPage(BellaVoDBPage("p2", "live", 0, "{\"a\":1}", "[]", null))
        helper.insertPage(BellaVoDBPage("p1", "live", 0, "{\"changed\":1}", "[]", null))
        helper.insertPage(BellaVoDBPage("p1", "trending", 0, "{}", "[]", null))

        val second = helper.getBellaVoPageFor("live", 1)
        assertEquals(listOf(BellaVoDBPage("livep2", "live", 1, "{\"a\":1}", "[]", null)), second)
        assertEquals("{}", helper.getBellaVoPageForPageId("livep1").single().det)
        assertEquals(0L, helper.getBellaVoPageForPageId("trendingp1").single().current)

        helper.deleteAllPagesOfSection("live")
        assertEquals(listOf("trendingp1"), helper.getAllBellaVoPages().map { it.pageId })
    }
}
