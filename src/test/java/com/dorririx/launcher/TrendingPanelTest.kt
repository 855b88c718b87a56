package com.dorririx.launcher

import android.Manifest
import android.media.MediaMetadataRetriever
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.creation.R
import com.dorririx.creation.features.trending.HashtagInfo
import com.dorririx.creation.features.trending.TrendingPanelFragment
import com.dorririx.creation.fx.SelectedFxData
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.util.AudioPathResolver
import com.dorririx.creation.viewHolders.OnTrendingCardActionListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/**
 * The camera's trending panel (its host CameraFragment waits on other screens;
 * the test adds the panel as CameraFragment's showTrendingPanel does): the trends come from the
 * app's server (a local one), and a trend picked on an empty story downloads its music and hands
 * the camera its hashtag with the downloaded track.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class TrendingPanelTest {

    @Test
    fun aTrendPickedDownloadsItsMusicAndReachesTheCamera() {
        goOnline()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        MockWebServer().use { cdn ->
            cdn.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(ByteArray(1024) { it.toByte() }))
            }
            cdn.start()
            val url = cdn.url("/music/beat.m4a").toString()
            val path = AudioPathResolver.getLocalPath(url, false)!!
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000")
            val trends = """{"gsc":200,"data":{"prev":null,"next":null,"features":[{"hashtagInfo":{"display_name":"#dance",
                "eid":"h1","views":"12K","label":null,"pageUrl":"https://example.org/h1"},
                "overlay":{"audio":{"name":"Beat","id":"a1","url":"$url"},"fx":null}}]}}"""
            LoginServer { p, _ ->
                if (p.startsWith("/v1/creation/trendingTags")) loginAnswer(trends) else MockResponse().setResponseCode(404)
            }.use {
                val applied = mutableListOf<Pair<HashtagInfo?, AudioEntry?>>()
                val listener = object : OnTrendingCardActionListener {
                    override fun onTrendingApplied(hashtagInfo: HashtagInfo?, baseDescription: BaseFxDescription?,
                                                   audioEntry: AudioEntry?, preSelectedFxData: SelectedFxData?) {
                        applied += hashtagInfo to audioEntry
                    }
                    override fun onHashtagOpen(hashtagUrl: String) = Unit
                    override fun isTimelineEmpty() = true
                }
                val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
                val panel = TrendingPanelFragment.newInstance(listener)
                controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, panel).commitNow()
                val list = panel.requireView().findViewById<RecyclerView>(R.id.hashtag_recycler_view)!!
                idleUntil { frame(controller.get()); list.childCount > 0 }
                list.getChildAt(0).findViewById<android.view.View>(R.id.info_layout)!!.performClick()
                idleUntil { applied.isNotEmpty() }

                val (hashtag, entry) = applied.single()
                assertEquals("h1", hashtag?.id)
                assertEquals(listOf("a1", path, "server", url), listOf(entry?.id, entry?.path, entry?.source, entry?.serverPath))
                assertEquals(15000L, entry?.duration)
                assertEquals(1024L, File(path).length())
                closeScreen(controller)
            }
        }
    }
}
