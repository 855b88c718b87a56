package com.dorririx.launcher

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorririx.dorririx_firestore_imp.source.FireStoreWriteHelper
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.injector.live.StorageConfigImpl
import com.dorririx.platform.live.commerceTiles.presentation.views.TileWidgetView
import com.dorririx.platform.live.page.presentation.OBSStreamWidgetView
import com.dorririx.platform.live.page.presentation.fragment.LivePageFragment
import com.google.firebase.FirebaseApp
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * From the program's start: a stream's link opens the live page; when the host
 * announces the stream's commerce tiles on the channel (its "commerceTile" attribute, written by
 * another client of the messaging stand-in), the page's tile widget fetches that version of the
 * stream's tiles from the server and shows them.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class CommerceTilesStartTest {

    private val liveServer = ProfileServer { path ->
        if (path == "/live/consumption/v2/stream/s1") {
            streamPage(""","livePlayUrl":"https://play/s1.m3u8","isCommerceTileEnabled":true""")
        } else null
    }

    @After
    fun tearDown() {
        closeLive(liveServer)
    }

    @Test
    fun theHostsTileAnnouncementShowsTheStreamsTiles() {
        // The app-init answer turns the live page's commerce tiles on.
        applyInitConfig("""{"data":{"features":[{"ty":"bffService","enable":true,"data":{"commerceTileV1":true}}]}}""")
        liveServer.start().withBaseRemoteDataSource()
        signIn()
        val controller = openLiveLink()
        val root: RootActivity = controller.get()
        idleUntil { widget(root)?.liveStoryController?.viewerRepository?.getInteractionLoadedFlow()?.value != null }
        val tiles = views(widget(root)!!).filterIsInstance<TileWidgetView>().single()

        // The commerce server: the app's own client (the tiles' host), not the live server's.
        LoginServer { path, _ ->
            if (path.startsWith("/commerce/offers/acme/v1/live-stream?")) loginAnswer(TILES) else MockResponse().setResponseCode(404)
        }.use { tileServer ->
            // The host announces version 3 of the stream's tiles.
            FireStoreWriteHelper("c1", "s1", StorageConfigImpl(), FirebaseApp.getInstance())
                .writeChannelAttributes(mapOf("commerceTile" to """{"ver":"3"}"""))
            idleUntil { "Silk saree" in texts(tiles) }

            assertEquals(View.VISIBLE, tiles.visibility)
            assertTrue(texts(tiles).containsAll(listOf("Silk saree", "₹1,499", "Buy now")))
            assertEquals(
                listOf("/commerce/offers/acme/v1/live-stream?streamId=s1&creatorId=u9&version=3 "),
                tileServer.requests.toList()
            )
        }
        closeScreen(controller)
    }

    private fun widget(root: RootActivity): OBSStreamWidgetView? =
        shown(root.supportFragmentManager).filterIsInstance<LivePageFragment>().firstOrNull()?.view
            ?.let { views(it) }?.filterIsInstance<OBSStreamWidgetView>()?.firstOrNull()

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    private companion object {
        const val TILES = """{"tiles":[{"id":"t1","ty":"banner_tile","data":{"text":"Silk saree",
            "subText":{"text":"₹1,499","striked":false},"cta":{"text":"Buy now","deeplink":"https://shop/p/t1"}}}],
            "switchTime":null}"""
    }
}
