package com.dorririx.launcher

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.lifecycle.lifecycleScope
import app.buzz.db.BuzzDatabase
import com.dorririx.buzz_ui_impl.event.EntityEvent
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.lib_buzz_api.data.view.ReactionType
import com.dorririx.lib_buzz_api.data.view.ReactionViewData
import com.selrofen.dorririx.bff_models.buzz.EntityViewModel
import event.ClickPayload
import event.EventData
import event.EventHandler
import kotlinx.coroutines.launch
import com.dorririx.buzz_ui_impl.fragment.BuzzFragment
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * From the program's start (the manifest's application and initializers): the
 * home shell's feed tab opens BuzzFragment, which loads the first page of posts from the feed
 * server (a local HTTPS MockWebServer that the Koin network client points at) through the buzz
 * Koin graph (BuzzFeedRepositoryImpl, BuzzFeedRemoteDataSourceImpl) and shows them.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class BuzzFeedTabTest {

    private val feedPage = feedPage(null, feedPost("w1", "Street food tour"), feedPost("w2", "Sneaker drop"))

    private var server: ProfileServer? = null
    private var controller: ActivityController<RootActivity>? = null
    private val paths get() = server!!.paths

    // Koin, the flags and the tab list outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        server?.close()
        buzzFeedFlag().booleanValue = false
        HomeTabs.clearTabNames()
    }

    @Test
    fun feedTabShowsThePostsOfTheFirstPage() {
        val fragment = openFeed { feedPage }
        val texts = awaitTexts(fragment) { "Sneaker drop" in it }

        assertTrue(paths.toString(), paths.any { it.startsWith("/buzz/consumption/v1/feed") })
        // Each media post shows its trend in its footer, in the page's order.
        assertEquals(listOf("Street food tour", "Sneaker drop"), texts.filter { it == "Street food tour" || it == "Sneaker drop" })
    }

    @Test
    fun anUnreachableFeedServerShowsTheErrorView() {
        // The server drops every feed connection: NetworkClientNew's call fails, which the feed's
        // first-page fetch turns into Resource.Error(KtorNetworkError) and the pager into an error.
        val fragment = openFeed { null }
        val texts = awaitTexts(fragment) { "No Data Found" in it }

        assertTrue(paths.toString(), paths.any { it.startsWith("/buzz/consumption/v1/feed") })
        // the dropped connection's IOException (an HTTP/2 stream reset, or the end of an HTTP/1
        // stream, or a socket closed under it), which the client wraps in KtorNetworkError
        val dropped = Regex("stream was reset|end of stream|Socket closed")
        assertTrue(ShadowLog.getLogsForTag("AppLogger").toString(),
            ShadowLog.getLogsForTag("AppLogger").any { it.msg.startsWith("NetworkClientNew failure") && dropped in it.msg })
        assertTrue(texts.toString(), "No Data Found" in texts && "Sneaker drop" !in texts)
    }

    @Test
    fun scrollingTheFeedLoadsTheNextPage() {
        val first = feedPage("/buzz/consumption/v1/feed?page=2", *(1..6).map { feedPost("a$it", "Post $it") }.toTypedArray())
        val second = feedPage(null, feedPost("b1", "Second page post"))
        val fragment = openFeed { path -> if ("page=2" in path) second else first }
        awaitTexts(fragment) { "Post 1" in it }
        assertTrue(paths.toString(), paths.none { "page=2" in it })

        // The user scrolls down through the first page: the list asks for the page the server
        // named as next, and shows its post below.
        val texts = awaitTexts(fragment, { it.scrollable()?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, 1000f) }) {
            "Second page post" in it
        }
        assertTrue(paths.toString(), paths.any { it.startsWith("/buzz/consumption/v1/feed?page=2") })
        assertTrue(texts.toString(), "Second page post" in texts)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPostShowsTheProductsItSells() {
        val product = """{"type":"product","id":"c-p9","parentProductId":"p9","name":"Canvas tote bag","productDescriptionPath":null,
            "originalPrice":"Rs 999","discountedPrice":"Rs 499","discount":"50% off","displayMedia":null,"avgRating":null,
            "totalRating":null,"descUrl":null,"cta":null,"logo":null,"outOfStock":false,"productUrl":null,"mediaList":null}"""
        val withProducts = feedPost("w9", "Tote haul").replace("\"commerce\":null", "\"commerce\":{\"entries\":[$product],\"next\":null}")
        val fragment = openFeed { feedPage(null, withProducts) }

        // The post's product row draws each product's tile with its prices (a row places its
        // items when the window is drawn: StartTestSupport's frame)
        val texts = awaitTexts(fragment, { frame(fragment.requireActivity()) }) { "Rs 499" in it }
        // The drawn window's last frame must not wait in the shared sandbox
        closeScreen(controller)
        assertTrue(texts.toString(), listOf("Rs 499", "Rs 999", "50% off").all { it in texts })
    }

    @Test
    fun aReactionIsSentAndItsCountKept() {
        val fragment = openFeed(mapOf("/live/interactions/" to """{"data":null,"gsc":"ok"}""")) { feedPage }
        awaitTexts(fragment) { "Sneaker drop" in it }

        // The reaction pill's tap, with the count it shows after the tap
        val reaction = ReactionViewData(13, true, ReactionType.WidgetReaction("w2", "POST", "creator-7", parentType = "media"), "w2")
        send(fragment, ViewEvent.ReactionClick(reaction))
        val counts = fragment.scope.get<BuzzDatabase>().buzzQueries
        idleUntil { ("w2" to 13L) in counts.selectAll { id, count, _ -> id to count }.executeAsList() }

        assertTrue(paths.toString(), "/live/interactions/POST/w2/reaction" in paths)
        assertTrue(body("/live/interactions/POST/w2/reaction"), body("/live/interactions/POST/w2/reaction")!!.contains("creator-7"))
        assertEquals(listOf(13L), counts.selectAll { id, count, _ -> id to count }.executeAsList().filter { it.first == "w2" }.map { it.second })
    }

    @Test
    fun viewsAreKeptUntilABatchIsFullThenSent() {
        // A feed without posts, so no view but the test's own is recorded
        val fragment = openFeed(mapOf("/buzz/interactions/v1/views" to """{"gsc":"ok"}""")) { feedPage(null) }
        idleUntil { paths.isNotEmpty() }
        val views = fragment.scope.get<BuzzDatabase>().userQueries
        // the views the earlier tests' posts left in the shared database
        views.deleteByIds(views.selectAll().executeAsList().map { it.id })
        val viewed = { views.selectAll().executeAsList().map { it.eid } }

        (1..4).forEach { send(fragment, EntityEvent.EntityViewEvent(EntityViewModel("v$it", "POST", "media"))) }
        idleUntil { viewed().containsAll(listOf("v1", "v2", "v3", "v4")) }
        assertTrue(viewed().toString(), viewed().containsAll(listOf("v1", "v2", "v3", "v4")))
        assertTrue(paths.toString(), "/buzz/interactions/v1/views" !in paths)

        // The fifth view fills the batch (five, the platform's default): all go out and leave the database
        send(fragment, EntityEvent.EntityViewEvent(EntityViewModel("v5", "POST", "media")))
        idleUntil { "/buzz/interactions/v1/views" in paths && viewed().none { it.startsWith("v") } }
        val sent = body("/buzz/interactions/v1/views").orEmpty()
        assertTrue(sent, (1..5).all { "\"v$it\"" in sent })
        assertEquals(emptyList<String>(), viewed().filter { it.startsWith("v") })
    }

    @Test
    fun aWishlistAddIsSentAndTheProductKept() {
        val added = """{"data":{"id":"r1","message":null,"wishlistProducts":[{"parentProductId":"p1","itemId":"c-p1"}]},"gsc":"ok"}"""
        val fragment = openFeed(mapOf("/live/interactions/PRODUCT/p1/reaction" to added)) { feedPage }
        awaitTexts(fragment) { "Sneaker drop" in it }
        val wishlisted = fragment.scope.get<BuzzDatabase>().commentQueries

        send(fragment, ViewEvent.WishlistProduct("c-p1", "p1", null, 0, 1, true))
        idleUntil { wishlisted.findItemId("p1").executeAsOneOrNull() != null }

        assertTrue(paths.toString(), "/live/interactions/PRODUCT/p1/reaction?actionType=addToWishlist" in paths)
        // the child product the server returned, kept under its parent for a later remove
        assertEquals("c-p1", wishlisted.findItemId("p1").executeAsOneOrNull())
    }

    @Test
    fun aWishlistAddAnsweredWithoutProductsEndsQuietly() {
        val none = """{"data":{"id":"r3","message":null,"wishlistProducts":[]},"gsc":"ok"}"""
        val fragment = openFeed(mapOf("/live/interactions/PRODUCT/p3/reaction" to none)) { feedPage }
        awaitTexts(fragment) { "Sneaker drop" in it }
        var handled = false
        fragment.lifecycleScope.launch {
            fragment.scope.get<EventHandler>().handle(EventData(ViewEvent.WishlistProduct("c-p3", "p3", null, 0, 1, true)), fragment.context)
            handled = true
        }
        idleUntil { handled }

        assertTrue(paths.toString(), handled && "/live/interactions/PRODUCT/p3/reaction?actionType=addToWishlist" in paths)
        assertEquals(null, fragment.scope.get<BuzzDatabase>().commentQueries.findItemId("p3").executeAsOneOrNull())
    }

    /** What a post's view sends through the screen's event listener (as BuzzFragment does). */
    private fun send(fragment: BuzzFragment, event: ClickPayload) {
        val handler = fragment.scope.get<EventHandler>()
        fragment.lifecycleScope.launch { handler.handle(EventData(event), fragment.context) }
    }

    /**
     * Opens the feed tab from the start, its server answering each feed request with [answer]
     * (dropping the connection where it gives null).
     */
    private fun openFeed(others: Map<String, String> = emptyMap(), answer: (String) -> String?): BuzzFragment {
        val feed = { path: String -> path.startsWith("/buzz/consumption/v1/feed") }
        server = ProfileServer(feed) { path -> if (feed(path)) answer(path) else others.entries.firstOrNull { path.startsWith(it.key) }?.value }
        return openFeedTab(server!!).also { controller = it.first }.second
    }

    /** The body of the last request to [path]. */
    private fun body(path: String) = server!!.requests.lastOrNull { it.path == path }?.body?.clone()?.readUtf8()

    private fun SemanticsNode.scrollable(): SemanticsNode? =
        if (SemanticsActions.ScrollBy in config) this else children.firstNotNullOfOrNull { it.scrollable() }
}
