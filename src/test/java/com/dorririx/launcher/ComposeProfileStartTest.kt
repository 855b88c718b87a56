package com.dorririx.launcher

import app.story2.UserSession
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.profileImpl.fragment.ProfileFragmentV3
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * From the program's start: with the native feed on, a "profile" link opens the
 * Compose profile (ProfileFragmentV3 through the profile module's DeepLinkParser, its Koin
 * ProfileScope: ProfileUiProviderImpl, ProfileViewModelImpl, ProfileFeedRemoteDataSourceImpl),
 * which fetches the user's first page from the local profile server, shows the user card, and
 * pages on to the page the server names as next. That page's wishlist card is drawn
 * by the feed's BuzzViewProvider (ProfileViewRenderer -> BuzzViewProviderImpl's wishlist item view).
 * A signed-in user's own profile (a link with no user name) draws its create button.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComposeProfileStartTest {

    private val server = ProfileServer { path ->
        when {
            !path.startsWith("/account/v1/profile") -> null
            "page=2" in path -> """{"data":{"entries":[{"id":"w2","iid":"i2","layout":null,"header":null,
                "data":{"type":"profileHorizontalCards","title":"Her videos","rowSize":null,"next":null,"cta":null,"entries":[
                {"type":"productHorizontalCard","id":"c1","iid":"ci1","title":null,"clickUrl":null,"product":{"type":"product",
                "id":"p1","parentProductId":"pp1","name":"Silk Scarf","productDescriptionPath":null,"originalPrice":"999",
                "discountedPrice":"499","discount":null,"displayMedia":null,"avgRating":null,"totalRating":null,"descUrl":null,
                "cta":{"text":"Buy","url":"/shop/p1","subText":null,"ctaText":null,"countText":null,"bgColor":null},
                "logo":null,"outOfStock":false,"productUrl":null,"mediaList":null}}]}}],
                "header":null,"next":null},"gsc":"ok"}"""
            else -> """{"data":{"entries":[{"id":"w1","iid":"i1","layout":null,"header":null,
                "data":{"type":"profile","user":{"id":"u-77","username":"meera","name":"Meera Rao","about":null,"tick":false,
                "img":null,"editProfile":null,"shareProfile":null,"loginNow":null,"yourLink":null}}}],
                "header":null,"next":"/account/v1/profile?page=2"},"gsc":"ok"}"""
        }
    }

    private var controller: ActivityController<RootActivity>? = null

    // The screen, the flag, the tab list and the app's clients outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        closeScreen(controller)
        server.close()
        buzzFeedFlag().booleanValue = false
        HomeTabs.clearTabNames()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
    }

    @Test
    fun aProfileLinkShowsTheUserAndPagesTheirFeed() {
        val texts = openProfileLink("profile/meera") { "Silk Scarf" in it }

        assertTrue(server.paths.toString(), "/account/v1/profile?uid=meera" in server.paths)
        assertTrue(texts.toString(), "meera" in texts)
        assertTrue(server.paths.toString(), "/account/v1/profile?page=2&uid=meera" in server.paths)
        assertTrue(texts.toString(), "Her videos" in texts)
        assertTrue(texts.toString(), "Silk Scarf" in texts && "Buy" in texts)
    }

    @Test
    fun theSignedInUsersOwnProfileDrawsItsCreateButton() {
        signIn("u-77", "meera")
        // A profile link with no user name is the user's own profile, with the create button (its
        // icon drawn in the icons font)
        val texts = openProfileLink("profile") { "Create" in it }

        assertTrue(texts.toString(), "meera" in texts && "Create" in texts)
    }

    /** Home from the start (the native feed on), then [link] received while it is open: the profile's texts, drawn until [done] (or 20 s). */
    private fun openProfileLink(link: String, done: (List<String>) -> Boolean): List<String> {
        server.start()
        buzzFeedFlag().booleanValue = true
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).also { controller = it }.setup().get()
        idle()

        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + link))
        idleUntil { findScreen<ProfileFragmentV3>(root.supportFragmentManager)?.view != null }
        val profile = findScreen<ProfileFragmentV3>(root.supportFragmentManager)!!.requireView()
        var texts = emptyList<String>()
        val end = System.currentTimeMillis() + 20_000
        while (!done(texts) && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            frame(root)
            texts = composeRoot(profile)?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
        }
        return texts
    }
}
