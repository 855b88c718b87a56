package com.dorririx.platform.navigation.data.datasource

import androidx.paging.PagingSource
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.navigation.data.util.NavigationPagingUtils
import feed.FeedPageResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stream.StreamConfig

class NavigationPagingDataSourceTest {

    private object Item : StreamConfig

    // pages by uri, the way a live server links them
    private class Pages(val pages: Map<String?, FeedPageResult>) : WidgetDataSource() {
        val asked = mutableListOf<String?>()
        override suspend fun getWidgetResponse(request: Request?): FeedPageResult {
            asked += request?.uri
            return pages[request?.uri] ?: throw IllegalStateException("no page ${request?.uri}")
        }
    }

    private fun load(source: WidgetDataSource, key: Request?) = runBlocking {
        NavigationPagingDataSource(Request(uri = "feed"), source, NavigationPagingUtils())
            .load(PagingSource.LoadParams.Refresh(key, 8, false))
    }

    @Test
    fun emptyPagesAreSkippedWhileTheServerLinksOn() {
        val source = Pages(mapOf(
            "feed" to FeedPageResult(emptyList(), "p2", "p0"),
            "p2" to FeedPageResult(listOf(Item, Item), "p3", null)
        ))

        val page = load(source, null) as PagingSource.LoadResult.Page

        assertEquals(listOf("feed", "p2"), source.asked)
        assertEquals(2, page.data.size)
        assertEquals("p3", page.nextKey?.uri)
        // the neighbours are keyed from the page that was shown
        assertNull(page.prevKey)
        assertEquals(0, page.itemsBefore)
    }

    @Test
    fun aFailedPageIsAnError() {
        val result = load(Pages(emptyMap()), Request(uri = "gone"))

        assertTrue(result is PagingSource.LoadResult.Error)
    }
}
