package com.dorririx.launcher

import androidx.paging.PagingSource
import bellavo.db.BellaVoDBPage
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_explore_live_imp.ExploreRepositoryImplV1
import com.dorririx.lib_explore_live_imp.di.BellaVoComponent
import com.dorririx.lib_explore_live_imp.di.BellaVoFeatureDependencies
import com.dorririx.lib_serialization.SerializerComponentHolder
import com.dorririx.platform.explore.ExploreSectionHorizontalPagingSource
import com.dorririx.platform.explore.ExploreVerticalPagingSource
import com.inmobi.koral.IKoralSDK
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import so.ExploreRequest
import so.ExploreSectionItem

/**
 * Explore's paging sources call their repository by the names
 * ExploreRepositoryImplV1 implements, and page the explore feed and a section's cards from a local
 * live server through the explore component's API (BellaVoComponent.bellaVoApi), each next page by
 * the link the last one gave.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ExplorePagingTest {

    private val liveServer = ProfileServer { path ->
        when (path) {
            "/live/explore/v1/feed" ->
                """{"page":{"next":"/live/explore/v1/feed?page=2","items":[{"id":"sec1","title":"Live now",
                "data":{"section":{"next":"/live/explore/v1/section/sec1?after=c2",
                "items":[{"itemId":"c1","streamId":"s1","channelId":"h1","isLive":true},{"itemId":"c2","streamId":"s2"}]}}}]}}"""
            "/live/explore/v1/feed?page=2" ->
                """{"page":{"items":[{"id":"sec2","title":"Replays","data":{"section":{"items":[]}}}]}}"""
            "/live/explore/v1/section/sec1?after=c2" ->
                """{"items":[{"itemId":"c3","streamId":"s3"}]}"""
            else -> null
        }
    }

    private lateinit var component: BellaVoComponent

    private fun repository(): ExploreRepositoryImplV1 {
        liveServer.start()
        goOnline()
        signIn()
        component = BellaVoComponent.instance.create(object : BellaVoFeatureDependencies {
            override val context = RuntimeEnvironment.getApplication()
            override val appSerializer = SerializerComponentHolder.getSerializerProvider().appSerializer
            override val networkClientNew = GlobalContext.get().get<NetworkClientNew>()
        })
        return ExploreRepositoryImplV1(component.liveWidgetDao, component.bellaVoApi())
    }

    @After
    fun tearDown() {
        closeLive(liveServer)
    }

    @Test
    fun theExploreFeedIsPagedFromTheLiveServerByItsNextLinks() = runBlocking {
        IKoralSDK.destroy()
        val repository = repository()
        component.liveWidgetDao.insertPage(BellaVoDBPage("p0", "old", 0, "{}", "{}", null))
        val source = ExploreVerticalPagingSource(
            ExploreRequest(null, "/live/explore/v1/feed", true, "u-7", mapOf("x-viewer" to "u-7"), "", emptyMap()),
            repository
        )

        val first = source.load(PagingSource.LoadParams.Refresh(null, 4, false)) as PagingSource.LoadResult.Page
        val section = first.data.single()
        assertEquals(listOf("sec1", "Live now", "/live/explore/v1/section/sec1?after=c2"), listOf(section.id, section.title, section.next))
        assertEquals(listOf("s1", "s2"), section.items!!.map { it.streamId })
        // The first load refreshed explore's stored pages and started the poll SDK for the viewer.
        assertTrue(component.liveWidgetDao.getAllBellaVoPages().isEmpty())
        assertTrue(IKoralSDK.getInstance() != null)
        assertEquals(mapOf("page" to "2"), first.nextKey!!.queryParams)

        val second = source.load(PagingSource.LoadParams.Append(first.nextKey!!, 4, false)) as PagingSource.LoadResult.Page
        assertEquals("sec2", second.data.single().id)
        assertNull(second.nextKey)
        assertEquals(listOf("/live/explore/v1/feed", "/live/explore/v1/feed?page=2"), liveServer.paths)
        assertEquals(listOf("u-7", "u-7"), liveServer.requests.map { it.getHeader("x-viewer") })
    }

    @Test
    fun aSectionShowsItsFirstCardsThenFetchesTheNextAndAFailedFetchIsAnError() = runBlocking {
        val repository = repository()
        val next = "/live/explore/v1/section/sec1?after=c2"
        val request = ExploreRequest(null, next, true, "u-7", emptyMap(), "sec1", mapOf("after" to "c2"))
        val source = ExploreSectionHorizontalPagingSource(request, listOf(ExploreSectionItem(itemId = "c1")), repository)

        val first = source.load(PagingSource.LoadParams.Refresh(null, 4, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf("c1"), first.data.map { it.itemId })
        assertTrue(liveServer.paths.isEmpty())
        val second = source.load(PagingSource.LoadParams.Append(first.nextKey!!, 4, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf("c3"), second.data.map { it.itemId })
        assertNull(second.nextKey)

        val missing = request.copy(nextKey = "/live/explore/v1/section/gone", queryParams = emptyMap())
        assertTrue(source.load(PagingSource.LoadParams.Append(missing, 4, false)) is PagingSource.LoadResult.Error)
    }

    @Test
    fun aSectionWhoseNextLinkIsEmptyEndsAfterItsFirstCards() = runBlocking {
        val request = ExploreRequest(null, "", true, "u-7", emptyMap(), "sec1", emptyMap())
        val source = ExploreSectionHorizontalPagingSource(request, listOf(ExploreSectionItem(itemId = "c1")), repository())

        val first = source.load(PagingSource.LoadParams.Refresh(null, 4, false)) as PagingSource.LoadResult.Page
        assertNull(first.nextKey)
    }
}
