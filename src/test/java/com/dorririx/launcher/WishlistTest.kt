package com.dorririx.launcher

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.buzz.db.BuzzDatabase
import org.robolectric.shadows.ShadowDialog
import com.dorririx.buzz_ui_impl.fragment.WishlistFragment
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * From the program's start: a link naming the wishlist, received while the app is
 * open, opens WishlistFragment (DeeplinkHandler -> NavigationHelper.openWishlist), which lists the
 * wishlisted products the shop server (a local HTTPS MockWebServer) returns; a product's cross,
 * confirmed, removes it from the wishlist on the server and from the list.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WishlistTest {

    private fun product(id: String, name: String) = """
        {"id":"$id","iid":"i-$id","layout":{"type":"std"},"header":null,"data":{"type":"wishlist","ty":"wishlist",
          "product":{"id":"c-$id","parentProductId":"$id","name":"$name","productDescriptionPath":null,
            "originalPrice":"999","discountedPrice":"499","discount":"50% off","displayMedia":null,"avgRating":null,
            "totalRating":null,"descUrl":null,"cta":null,"logo":null,"outOfStock":false,"productUrl":null,"mediaList":null}}}
    """.trimIndent()

    // The page's header (title, count) sets the grid's two columns.
    private val wishlistPage = """
        {"data":{"entries":[${product("p1", "Canvas tote bag")},${product("p2", "Linen shirt")}],
         "header":{"id":"h1","iid":"i-h1","layout":{"type":"std"},"header":null,"data":{"type":"titleHeader",
           "ty":"titleHeader","title":"My Wishlist","subtitle":"2 items","image":null,"icon":null,"sideNavIcon":null,"sideNav":null}},
         "next":null,"extras":{"rowSize":2}},"gsc":"ok"}
    """.trimIndent()

    private val server = ProfileServer { path ->
        when {
            path.startsWith("/commerce/consumption/v1/wishlist") -> wishlistPage
            path.startsWith("/live/interactions/PRODUCT/c-p2/reaction") -> """{"data":{"id":"r2","message":null,"wishlistProducts":[]},"gsc":"ok"}"""
            else -> null
        }
    }
    private val paths get() = server.paths
    private var controller: ActivityController<RootActivity>? = null

    // Koin and the tab list outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        closeScreen(controller)
        server.close()
        HomeTabs.clearTabNames()
    }

    @Test
    fun aWishlistLinkOpensTheWishlistWithItsProductsAndOneIsRemoved() {
        server.start()
        goOnline()
        // Linen shirt was added from the feed, which keeps its child product (as BuzzFeedTabTest's add)
        GlobalContext.get().get<BuzzDatabase>().commentQueries.insert("p2", "c-p2", 0, 0)
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).also { controller = it }.setup().get()
        idle()
        // A link received while the app is open (AppsFlyer's deep-link callback broadcasts it)
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "wishlist"))

        var texts = emptyList<String>()
        var wishlist: WishlistFragment? = null
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline && "Linen shirt" !in texts) {
            Thread.sleep(20)
            // frames come, so the screen's results are shown
            frame(root)
            wishlist = findScreen(root.supportFragmentManager)
            texts = wishlist?.view?.let { composeRoot(it) }?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
        }

        assertTrue(wishlist != null)

        assertTrue(paths.toString(), paths.any { it.startsWith("/commerce/consumption/v1/wishlist") })
        assertTrue(texts.toString(), "My Wishlist" in texts)
        assertEquals(texts.toString(), listOf("Canvas tote bag", "Linen shirt"), texts.filter { it == "Canvas tote bag" || it == "Linen shirt" })

        // The shirt's cross asks first; Yes removes it
        val shirt = composeRoot(wishlist!!.requireView())!!.semanticsOwner.unmergedRootSemanticsNode.withText("Linen shirt")!!
        generateSequence(shirt) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .clickables().last().config[SemanticsActions.OnClick].action!!.invoke()
        frame(root)
        val dialog = composeRoot(ShadowDialog.getLatestDialog().window!!.decorView)!!.semanticsOwner.unmergedRootSemanticsNode
        generateSequence(dialog.withText("Yes")) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && "Linen shirt" in texts) {
            Thread.sleep(20)
            frame(root)
            texts = composeRoot(wishlist.requireView())?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
        }
        assertTrue(paths.toString(), "/live/interactions/PRODUCT/c-p2/reaction?actionType=removeFromWishlist" in paths)
        assertEquals(texts.toString(), listOf("Canvas tote bag"), texts.filter { it == "Canvas tote bag" || it == "Linen shirt" })
    }

    private fun SemanticsNode.withText(text: String): SemanticsNode? =
        if (config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) this
        else children.firstNotNullOfOrNull { it.withText(text) }

    private fun SemanticsNode.clickables(): List<SemanticsNode> =
        children.flatMap { (if (SemanticsActions.OnClick in it.config) listOf(it) else emptyList()) + it.clickables() }
}
