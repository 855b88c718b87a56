package com.dorririx.launcher

import androidx.lifecycle.lifecycleScope
import app.story2.UserSession
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.fragment.BuzzFragment
import com.dorririx.common.user.UrlConfig
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.homeImpl.shop.CommerceWebFragment
import com.dorririx.homeImpl.shop.model.CommerceWebFragmentArgument
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.lib_buzz_api.data.view.CtaViewData
import event.EventData
import event.EventHandler
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * From the program's start (as AppLauncherStartTest): the shell's public pieces
 * through the program's own callers. A signed-in user's home fetches the creation settings
 * (RootActivityViewModel -> CreationConfigSource -> CreationConfig) that the creation module
 * reads; the feed's event handler opens a post's shop link through the shell's navigator
 * (ProductShopNavigatorImpl), its macros filled by MacroTextResolver.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ShellApisStartTest {

    private var server: ProfileServer? = null

    // The session, the flags and the tab list outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        server?.close()
        buzzFeedFlag().booleanValue = false
        HomeTabs.clearTabNames()
        if (UserSession.getInstance().getCurrentUser() != null) {
            UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        }
    }

    @Test
    fun aSignedInUsersHomeFetchesTheCreationSettings() {
        server = ProfileServer { path ->
            if (!path.startsWith("/v1/creation/getCreation")) null
            else """{"data":{"params":{"vres":"720x1280"},"features":{"liveStream":{"enableStream":true}}}}"""
        }.start().withBaseRemoteDataSource()
        goOnline()
        signIn("u-1001", "asha")
        Robolectric.buildActivity(RootActivity::class.java).setup()
        // CreationConfig is process-wide: an earlier start test may have left the stream switch on
        idleUntil { CreationConfig.featureConfig.liveStreamConfig.enabled && CreationConfig.size.outputWidth == 720 }

        assertTrue(server!!.paths.toString(), server!!.paths.any { it.startsWith("/v1/creation/getCreation") })
        assertTrue(CreationConfig.featureConfig.liveStreamConfig.enabled)
        assertEquals(720, CreationConfig.size.outputWidth)
        assertEquals(1280, CreationConfig.size.outputHeight)
    }

    @Test
    fun aPostsShopLinkOpensTheShopPageWithItsSessionFilledIn() {
        val (home, feed) = startOnFeedTab()
        val root = home.get()
        val fragment = screenOf(root, feed) as BuzzFragment

        // What a post's cart button sends through the screen's event listener
        val link = UrlConfig.baseUrl + "shop/p-12?sid=\$SESSION_ID"
        val handler = fragment.scope.get<EventHandler>()
        fragment.lifecycleScope.launch {
            handler.handle(EventData(ViewEvent.CtaClick(CtaViewData.ShopCartCtaViewData(link, "s-9"))), fragment.context)
        }
        idleUntil { findScreen<CommerceWebFragment>(root.supportFragmentManager) != null }

        val page = findScreen<CommerceWebFragment>(root.supportFragmentManager)!!
        val args = page.requireArguments().getParcelable<CommerceWebFragmentArgument>("commerce_web_args")!!
        assertEquals(UrlConfig.baseUrl + "shop/p-12?sid=s-9", args.url)
        root.finish()
    }
}
