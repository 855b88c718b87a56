package com.dorririx.launcher

import android.Manifest
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.creation.R
import com.dorririx.creation.util.AudioPathResolver
import com.dorririx.homeImpl.creationConfig.CreationConfig
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File
import java.time.Duration

/**
 * From the program's start: the camera's fx button opens its effects panel, which
 * lists the stage's categories and a category's effects from the app's server (a local one); the
 * effect picked downloads its scene resource and is applied to the camera's render.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
class CreationFxStartTest {

    @Test
    fun anEffectPickedOnTheCameraIsDownloadedAndApplied() {
        MockWebServer().use { cdn ->
            cdn.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(ByteArray(512)))
            }
            cdn.start()
            val categories = """{"gsc":200,"data":{"next":null,"categories":[{"name":"Effects","identifier":"PRE_EFFECTS",
                "featType":"effects","lb":null,"custom":null,"childCat":{"next":null,"subCategories":[
                {"name":"New","identifier":"s1","lb":null,"custom":null,"parentId":null}]}}]}}"""
            val effects = """{"gsc":200,"data":{"next":null,"features":[{"type":"effects","identifier":"hat","name":"Hat",
                "meta":{"resources":{"scene":"${cdn.url("/fx/hat.zip")}"}}}]}}"""
            LoginServer { path, _ ->
                when {
                    path.startsWith("/v1/creation/getCategories") && "stage=pre" in path -> loginAnswer(categories)
                    path.startsWith("/v1/creation/getCreationFeatures") && "subCatId=s1" in path -> loginAnswer(effects)
                    else -> MockResponse().setResponseCode(404)
                }
            }.use {
                val (feed, controller, camera) = cameraFromStoryLink()
                camera.requireView().findViewById<View>(R.id.btn_fx)!!.performClick()
                idle()
                var list: RecyclerView? = null
                idleUntil {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
                    list = camera.requireView().findViewById(R.id.fx_recycler_view)
                    (list?.childCount ?: 0) > 0
                }
                // a tap: the effect's tile takes it once the double-tap time has passed
                val time = SystemClock.uptimeMillis()
                listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                    list!!.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(time, time, it, 5f, 5f, 0))
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
                val render = camera.getRenderFragment()
                idleUntil { render.sceneDescription?.effect != null }

                val effect = render.sceneDescription?.effect
                assertEquals("hat", effect?.id)
                assertEquals(512L, File(effect!!.meta.downloadedResources!!["scene"]!!).length())
                closeScreen(controller)
                closeScreen(feed)
            }
        }
    }

    /**
     * The trending icon shows the camera's trending panel (the creation config home fetches for a
     * signed-in user allows trends): the trends come from the server, and the one picked downloads
     * its track, which the camera plays with the story.
     */
    @Test
    fun aTrendPickedOnTheCameraBringsItsMusic() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        signIn()
        MockWebServer().use { cdn ->
            cdn.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(ByteArray(1024)))
            }
            cdn.start()
            val url = cdn.url("/music/beat.m4a").toString()
            ShadowMediaMetadataRetriever.addMetadata(AudioPathResolver.getLocalPath(url, false)!!,
                MediaMetadataRetriever.METADATA_KEY_DURATION, "15000")
            val trends = """{"gsc":200,"data":{"prev":null,"next":null,"features":[{"hashtagInfo":{"display_name":"#dance",
                "eid":"h1","views":"12K","label":null,"pageUrl":"https://example.org/h1"},
                "overlay":{"audio":{"name":"Beat","id":"a1","url":"$url"},"fx":null}}]}}"""
            LoginServer { path, _ ->
                when {
                    path.startsWith("/v1/creation/getCreation") -> loginAnswer("""{"data":{"config":{"allow_tr_tags":true}}}""")
                    path.startsWith("/v1/creation/trendingTags") -> loginAnswer(trends)
                    else -> MockResponse().setResponseCode(404)
                }
            }.use {
                val (feed, controller, camera) = cameraFromStoryLink { idleUntil { CreationConfig.config.allowTrend } }
                // the toolbar's trending icon (CreationCameraStartTest taps the toolbar the same way)
                camera.onIconClick("trending", false)
                val list = camera.requireView().findViewById<RecyclerView>(R.id.hashtag_recycler_view)!!
                idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); list.childCount > 0 }
                list.getChildAt(0).findViewById<View>(R.id.info_layout)!!.performClick()
                idleUntil { camera.audioManager.getAudioEntry() != null }

                assertEquals("a1" to 1024L, camera.audioManager.getAudioEntry()?.id to File(camera.audioManager.getAudioEntry()!!.path!!).length())
                closeScreen(controller)
                closeScreen(feed)
            }
        }
    }
}
