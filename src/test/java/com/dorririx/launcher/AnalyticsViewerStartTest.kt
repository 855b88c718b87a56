package com.dorririx.launcher

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.dorririx.buzz_ui_impl.fragment.BuzzFragment
import org.robolectric.shadows.ShadowDialog
import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.EngagementEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * From the program's start: on the feed tab (BuzzFragment, its first page and
 * header from a local HTTPS feed server as in BuzzFeedTabTest) a long press on the toolbar's logo
 * opens the event viewer (AnalyticsViewerAndroid, which KoinInjector binds while the registry runs
 * as in a debug build, BooleanConstants.INVOKE_FEATURE_REGISTRY), which lists the logged events.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class AnalyticsViewerStartTest {

    private val header = """{"id":"h1","iid":"ih1","layout":{"type":"std"},"header":null,"data":{"type":"feedHeader","ty":"feedHeader",
        "title":"Discover","hashtags":null,"trendId":null,"bgColor":null,"opinion":null,"carousel":null,"image":null,"icon":null}}"""
    private val feedPage = feedPage(null, feedPost("w1", "Street food tour"), feedPost("w2", "Sneaker drop"), header = header)

    private val server = ProfileServer { path -> feedPage.takeIf { path.startsWith("/buzz/consumption/v1/feed") } }
    private var controller: ActivityController<RootActivity>? = null

    // Koin, the flags and the tab list outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        closeScreen(controller)
        server.close()
        buzzFeedFlag().booleanValue = false
        HomeTabs.clearTabNames()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLongPressOnTheFeedLogoListsTheLoggedEvents() {
        val (home, fragment) = openFeedTab(server)
        controller = home
        var texts = awaitTexts(fragment) { "Sneaker drop" in it }
        assertTrue(server.paths.toString(), "Sneaker drop" in texts)

        // An event logged through the app's analytics manager
        val manager = GlobalContext.get().get<EventDao>()
        manager.insertEvent(EngagementEvent("click", "home_tabs", mapOf("tab" to "shop"), "viewer_probe", null, null, null, null))
        idleUntil { runBlocking { manager.queryEvents("viewer_probe").first() }.isNotEmpty() }

        // A long press on the toolbar's logo opens the event viewer
        val pressable = composeRoot(fragment.requireView())!!.semanticsOwner.rootSemanticsNode.longClickablesWithoutText()
        val logo = pressable.minByOrNull { it.boundsInRoot.top }
        assertTrue(pressable.map { it.boundsInRoot }.toString(), logo != null)
        logo!!.config[SemanticsActions.OnLongClick].action!!.invoke()
        idleUntil {
            frame(fragment.requireActivity())
            texts = composeRoot(fragment.requireView())?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
            texts.any { "viewer_probe" in it }
        }
        assertTrue("$texts ${pressable.map { it.boundsInRoot }}", texts.any { it.startsWith("Total Events found: ") })
        assertTrue(texts.toString(), texts.any { "\"act\":\"viewer_probe\"" in it })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aDoubleTapOnAnEventShowsItsDataAsATree() {
        aLongPressOnTheFeedLogoListsTheLoggedEvents()
        val activity = controller!!.get()
        val view = composeRoot(shown(activity.supportFragmentManager).filterIsInstance<BuzzFragment>().first().requireView())!!
        val event = view.semanticsOwner.rootSemanticsNode.withText { "\"act\":\"viewer_probe\"" in it }!!.boundsInRoot.center
        val time = SystemClock.uptimeMillis()
        listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)
            .forEach { (at, action) -> (view as View).dispatchTouchEvent(MotionEvent.obtain(time + at, time + at, action, event.x, event.y, 0)) }
        var rows = emptyList<String>()
        idleUntil {
            frame(activity)
            rows = ShadowDialog.getLatestDialog()?.window?.decorView?.let { composeRoot(it) }?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
            rows.any { "viewer_probe" in it }
        }
        assertTrue(rows.toString(), rows.any { it.startsWith("\"act\"") && "viewer_probe" in it })
    }

    private fun SemanticsNode.withText(match: (String) -> Boolean): SemanticsNode? =
        if (config.getOrNull(SemanticsProperties.Text)?.any { match(it.text) } == true) this
        else children.firstNotNullOfOrNull { it.withText(match) }

    /** The nodes that take a long press and show no text (the toolbar's logo is the topmost). */
    private fun SemanticsNode.longClickablesWithoutText(): List<SemanticsNode> =
        (if (SemanticsActions.OnLongClick in config && texts().isEmpty()) listOf(this) else emptyList()) +
            children.flatMap { it.longClickablesWithoutText() }
}
