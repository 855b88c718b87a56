package com.dorririx.launcher

import android.os.Looper
import java.time.Duration
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.recyclerview.widget.RecyclerView
import com.arthenica.mobileffmpeg.FFmpeg
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.creation.R
import com.dorririx.creation.fragments.AVUploadPreviewFragment
import com.dorririx.creation.fragments.FileUploadFragment
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.storyuploader.StoryUploadManager
import com.dorririx.services.StoryService
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode

/**
 * The gallery's upload (its opener, CameraFragment, waits on the camera chain, so
 * the picker runs on the started app as the camera makes it, through FileUploadFragment.Factory):
 * two clips of the device picked in the gallery and sent with "Upload separately" open the AV
 * upload preview; there one is named and Upload sends both, each a story of its own that the
 * upload service renders with ffmpeg, stores and publishes on the app's server under its name.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AVUploadStartTest {

    /** The device's media store: the two clips the test makes, and no photos. */
    class DeviceMedia : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection!!).apply {
                if (uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) clips.forEachIndexed { i, clip -> addRow(arrayOf(clip.path, 100L + i, 2000L)) }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private var service: ServiceController<StoryService>? = null
    private val server = ProfileServer { path -> if (path == "/story/publish") """{"data":{"id":"e-6"}}""" else null }

    @Test
    fun clipsPickedInTheGalleryArePublishedOneStoryEach() {
        server.start()
        goOnline()
        UserManager.getInstance().setProfile(UserProfile("u-6"))
        clips = listOf("one", "two").map { name ->
            File(app.filesDir, "$name.mp4").also {
                FFmpeg.execute(arrayOf("-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=360x640:rate=30", "-pix_fmt", "yuv420p", it.path))
            }
        }
        Robolectric.setupContentProvider(DeviceMedia::class.java, MediaStore.AUTHORITY)
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        try {
            AppContextHolder.startFragment(screen.get(), FileUploadFragment.Factory().setMaxCount(10).create(), true, 2)
            repeat(5) { frame(screen.get()) }
            val grid = screen.get().findViewById<RecyclerView>(R.id.gridGallery)!!
            (0..1).forEach { grid.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
            repeat(5) { frame(screen.get()) }
            click(screen.get().findViewById<View>(R.id.compose_view)!!, "Upload separately")
            repeat(5) { frame(screen.get()) }

            val preview = screen.get().supportFragmentManager.fragments.filterIsInstance<AVUploadPreviewFragment>().single()
            preview.updateAVNameList().invoke(1, "Second take")
            click(preview.requireView(), "Upload")
            val stories = StoryUploadManager.getInstance().posts.toList()
            val started = generateSequence { shadowOf(app).nextStartedService }
                .filter { it.component?.className == StoryService::class.java.name }.toList()
            service = Robolectric.buildService(StoryService::class.java, started.first()).create()
            started.forEachIndexed { i, intent -> service!!.withIntent(intent).startCommand(0, i + 1) }
            val end = System.currentTimeMillis() + 60000
            while (stories.any { it.status != 11 && it.status != 10 } && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            }

            assertEquals(listOf(11, 11), stories.map { it.status })
            val published = server.requests.filter { it.path == "/story/publish" }.map { JSONObject(it.body.readUtf8()) }
            assertEquals(stories.map { it.id }.toSet(), published.map { it.getString("sid") }.toSet())
            assertEquals(setOf("", "Second take"), published.map { it.getString("name") }.toSet())
            assertTrue(stories.all { File(it.path).length() > 0 })
        } finally {
            closeScreen(screen)
        }
    }

    @Test
    fun aTrimmedClipIsPlacedForItsPreviewWindowOnly() {
        val clip = File(app.filesDir, "trimmed.mp4").also {
            FFmpeg.execute(arrayOf("-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=360x640:rate=30", "-pix_fmt", "yuv420p", it.path))
        }
        val entry = MediaEntry(clip.path, 100L, 3, 2000L).apply { previewStart = 500; previewDuration = 1000 }
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        try {
            AppContextHolder.startFragment(screen.get(), AVUploadPreviewFragment.create(arrayListOf(entry), true), true, 2)
            repeat(5) { frame(screen.get()) }
            val preview = screen.get().supportFragmentManager.fragments.filterIsInstance<AVUploadPreviewFragment>().single()
            click(preview.requireView(), "Upload")
            assertEquals(1000L, StoryUploadManager.getInstance().posts.single().timeline.composition.duration)
        } finally {
            closeScreen(screen)
        }
    }

    @After
    fun tearDown() {
        StoryUploadManager.getInstance().run { cancelCreation(); posts.clear() }
        service?.destroy()
        UserManager.getInstance().setProfile(null)
        server.close()
    }

    /** Clicks the Compose node under [view] that reads [text]. */
    private fun click(view: View, text: String) {
        nodes(view).first { SemanticsActions.OnClick in it.config && text in it.texts() }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun roots(view: View): List<ViewRootForTest> =
        (if (view is ViewRootForTest) listOf(view) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { roots(view.getChildAt(it)) } else emptyList())

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun nodes(view: View): List<SemanticsNode> = roots(view).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    companion object {
        var clips: List<File> = emptyList()
    }
}
