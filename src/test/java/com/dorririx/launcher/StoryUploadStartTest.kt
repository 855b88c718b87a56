package com.dorririx.launcher

import android.os.Looper
import java.time.Duration
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arthenica.mobileffmpeg.FFmpeg
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.UiUtils
import com.dorririx.core.util.ActivityLifecycleTracker
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.creation_imp.CreationUploadManagerImp
import com.dorririx.creation.fragments.StoryStatusFragment
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.storyuploader.StoryUploadManager
import com.dorririx.homeImpl.util.CreationBridgeImpl
import com.dorririx.services.StoryService
import drafts.DraftRepository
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
import org.robolectric.util.ReflectionHelpers

/**
 * Issue 10, job 7, from the program's start: a story the creation screen sent for upload (its
 * row marked 1) is taken up when the app comes to the foreground: StartupHandler asks the creation
 * module's receiver (com.dorririx.creationReceiver, STORY_UPLOAD), which starts the upload service;
 * the service reads the signed-in user's stories back and sends each through the pipeline: its
 * clip is rendered (ffmpeg's transcode and concat), the file stored under "story" and the story
 * published on the app's server, whose answer gives it its eid. The home's story indicator shows
 * the upload from the creation module's probes, and a tap on it opens the story status screen,
 * which lists the posted story.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class StoryUploadStartTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private var service: ServiceController<StoryService>? = null
    private val server = ProfileServer { path -> if (path == "/story/publish") """{"data":{"id":"e-41"}}""" else null }

    @Test
    fun comingToTheForegroundSendsTheStoriesWaitingForUpload() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).splitNames = arrayOf("creation")
        UserManager.getInstance().setProfile(UserProfile("u-41"))
        // What the creation screen's publish leaves: the story marked 1 and its row saved
        val clip = File(app.filesDir, "take.mp4")
        FFmpeg.execute(arrayOf("-y", "-f", "lavfi", "-i", "testsrc=duration=3:size=360x640:rate=30", "-pix_fmt", "yuv420p", clip.path))
        val story = StoryObject("s-41").apply {
            authorId = "u-41"
            status = 1
            mediaItems.add(MediaItem(MediaEntry(clip.path, 0L, 3, 3000L)).apply { mediaType = 3 })
        }
        DraftRepository.saveStory(story, null)
        ReflectionHelpers.setStaticField(ActivityLifecycleTracker::class.java, "instance", null)
        ActivityLifecycleTracker.getInstance(app)

        val (home, _) = startOnFeedTab()
        // The home's indicator lets go of the posted stories 3 s after it starts (none yet)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        server.start()
        goOnline()
        val started: Intent? = generateSequence { shadowOf(app).nextStartedService }
            .firstOrNull { it.component?.className == StoryService::class.java.name }
        service = Robolectric.buildService(StoryService::class.java, started).create().startCommand(0, 1)
        val manager = StoryUploadManager.getInstance()
        idleUntil { manager.getStory("s-41")?.status == 2 }

        // The service read the user's story back from its row and the pipeline took it up: its
        // render runs, the upload state is up for the creation screen and the home's probe (by
        // class name) reports an upload in progress
        assertEquals(2, manager.getStory("s-41")?.status)
        assertTrue(UiUtils.isUploadInProgress)
        assertEquals(true, CreationBridgeImpl().isAutoplayEnabled())
        val indicator = home.get().findViewById<View>(com.dorririx.homeImpl.R.id.ahStoryIndicator)!!
        val indicatorText = indicator.findViewById<TextView>(com.dorririx.homeImpl.R.id.status_text)!!
        idleUntil { indicator.visibility == View.VISIBLE }
        assertEquals(listOf(View.VISIBLE, "Uploading…"), listOf(indicator.visibility, indicatorText.text.toString()))
        val end = System.currentTimeMillis() + 60000
        while (manager.getStory("s-41")?.status.let { it != 11 && it != 10 } && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }

        val posted = manager.getStory("s-41")!!
        assertEquals(listOf(11, "e-41"), listOf(posted.status, posted.eid))
        val publish = JSONObject(server.requests.single { it.path == "/story/publish" }.body.readUtf8())
        assertEquals("s-41", publish.getString("sid"))
        assertTrue(publish.getString("url"), publish.getString("url").endsWith("story/" + File(posted.path).name))
        assertEquals(listOf("s-41"), CreationUploadManagerImp().getStoryIds())

        idleUntil { indicatorText.text.toString() == "Uploaded" }
        assertEquals("Uploaded", indicatorText.text.toString())
        indicator.performClick()
        var row: RecyclerView.ViewHolder? = null
        idleUntil {
            row = findScreen<StoryStatusFragment>(home.get().supportFragmentManager)?.view
                ?.findViewById<RecyclerView>(com.dorririx.creation.R.id.recycle_view)?.findViewHolderForAdapterPosition(0)
            row != null
        }
        assertEquals("Posted successfully", row!!.itemView.findViewById<TextView>(com.dorririx.R.id.status_text)!!.text.toString())
        closeScreen(home)
    }

    @After
    fun tearDown() {
        StoryUploadManager.getInstance().run { cancelCreation(); posts.clear() }
        UiUtils.isUploadInProgress = false
        service?.destroy()
        UserManager.getInstance().setProfile(null)
        server.close()
        ReflectionHelpers.setStaticField(ActivityLifecycleTracker::class.java, "instance", null)
    }
}
