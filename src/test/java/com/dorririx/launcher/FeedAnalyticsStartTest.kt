package com.dorririx.launcher

import analytics.core.EventDao
import app.story2.UserSession
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.dorririx.buzz_ui_impl.fragment.BuzzFragment
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.profileImpl.fragment.ProfileFragmentV3
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * From the program's start: the feed tab (BuzzFragment, its first page from a
 * local HTTPS feed server as in BuzzFeedTabTest) logs its page impression through lib_analytics'
 * TrackImpressionEvent when it shows, with the feed call's result, stored by the analytics manager
 * that Koin hands the fragment; a tap on a post's topic bar logs its engagement through
 * TrackEngagementEvent.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class FeedAnalyticsStartTest {

    private val posts = arrayOf(
        feedPost("w1", "Street food tour").replace("\"url\":null", "\"url\":\"https://web.test/trend/street-food\""),
        feedPost("w2", "Sneaker drop"))

    private var server: ProfileServer? = null
    private var controller: ActivityController<RootActivity>? = null

    // Koin, the flags, the tab list and the session outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        closeScreen(controller)
        server?.close()
        buzzFeedFlag().booleanValue = false
        HomeTabs.clearTabNames()
        if (UserSession.getInstance().getCurrentUser() != null) UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
    }

    /** The feed tab from the start, showing the local server's [page]. */
    private fun showFeed(page: String = feedPage(null, *posts)): BuzzFragment {
        val feed = ProfileServer { path -> page.takeIf { path.startsWith("/buzz/consumption/v1/feed") } }.also { server = it }
        // The event names the network type, read from the ConnectivityManager's (process-wide)
        // active network, which startOnFeedTab's goOnline gives a type name
        val (home, fragment) = openFeedTab(feed)
        controller = home
        val texts = awaitTexts(fragment) { "Sneaker drop" in it }
        assertTrue(feed.paths.toString(), "Sneaker drop" in texts)
        return fragment
    }

    @Test
    fun theFeedLogsItsPageImpressionWhenShown() {
        showFeed()
        // The page showed: its impression composable stored the page-load event
        val manager = GlobalContext.get().get<EventDao>()
        var pageLoad = emptyList<String>()
        idleUntil { runBlocking { manager.queryEvents("discover_feed_page_load").first() }.also { pageLoad = it.map { event -> event.eventData } }.isNotEmpty() }
        assertTrue(pageLoad.toString(), pageLoad.any { "\"act\":\"start_session\"" in it })
    }

    @Test
    fun aTapOnAPostsTopicBarLogsItsEngagement() {
        val fragment = showFeed()
        val nodes = composeRoot(fragment.requireView())!!.semanticsOwner.rootSemanticsNode.clickables()
        val bar = nodes.filter { "Street food tour" in it.texts() }.minByOrNull { it.boundsInRoot.height }
        assertTrue(nodes.map { it.texts() }.toString(), bar != null)
        bar!!.config[SemanticsActions.OnClick].action!!.invoke()

        val manager = GlobalContext.get().get<EventDao>()
        var clicked = emptyList<String>()
        idleUntil { runBlocking { manager.queryEvents("topic_bar_clicked").first() }.also { clicked = it.map { event -> event.eventData } }.isNotEmpty() }
        assertTrue(clicked.toString(), clicked.any { "\"ety\":\"click\"" in it })
    }

    @Test
    fun aTapOnTheHeadersLogoIsTrackedAndOneOnItsAvatarOpensTheProfile() {
        signIn("u-1001", "asha")
        // The page's header: home's feed (Level 0) shows the signed-in user's avatar as its primary action
        val header = """{"id":"h1","iid":"ih1","layout":{"type":"std"},"header":null,"data":{"type":"feedHeader",
            "ty":"feedHeader","title":null,"hashtags":null,"trendId":null,"bgColor":null,"opinion":null,"carousel":null,"image":null,"icon":null}}"""
        val fragment = showFeed(feedPage(null, *posts, header = header))
        val root = controller!!.get()
        // The header's bar, at the top of the page, and the actions placed in it
        val nodes = composeRoot(fragment.requireView())!!.semanticsOwner.rootSemanticsNode.clickables().filter { it.boundsInRoot.width > 0 }
        val bar = nodes.filter { it.boundsInRoot.top == nodes.minOf { node -> node.boundsInRoot.top } }.maxBy { it.boundsInRoot.width }
        val actions = nodes.filter { it !== bar && it.boundsInRoot.bottom <= bar.boundsInRoot.bottom }
        val manager = GlobalContext.get().get<EventDao>()
        // The logo, in the bar's centre, logs its engagement
        actions.minBy { Math.abs(it.boundsInRoot.center.x - bar.boundsInRoot.center.x) }.config[SemanticsActions.OnClick].action!!.invoke()
        var logo = emptyList<String>()
        idleUntil { runBlocking { manager.queryEvents("header_clicked").first() }.also { logo = it.map { event -> event.eventData } }.isNotEmpty() }
        assertTrue(logo.toString(), logo.any { "\"ety\":\"click\"" in it })
        // The avatar, its leftmost action
        actions.minBy { it.boundsInRoot.left }.config[SemanticsActions.OnClick].action!!.invoke()

        var clicked = emptyList<String>()
        idleUntil {
            clicked = runBlocking { manager.queryEvents("profile_clicked").first() }.map { it.eventData }
            clicked.isNotEmpty() && shown(root.supportFragmentManager).any { it is ProfileFragmentV3 }
        }
        assertTrue(clicked.toString(), clicked.any { "\"ety\":\"click\"" in it })
        assertTrue(shown(root.supportFragmentManager).toString(), shown(root.supportFragmentManager).any { it is ProfileFragmentV3 })
    }

    private fun SemanticsNode.clickables(): List<SemanticsNode> =
        (if (SemanticsActions.OnClick in config) listOf(this) else emptyList()) + children.flatMap { it.clickables() }
}
