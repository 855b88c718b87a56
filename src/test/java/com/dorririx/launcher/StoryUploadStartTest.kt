package com.dorririx.launcher

import android.content.Intent
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.UiUtils
import com.dorririx.core.util.ActivityLifecycleTracker
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.storyuploader.StoryUploadManager
import com.dorririx.homeImpl.util.CreationBridgeImpl
import com.dorririx.services.StoryService
import drafts.DraftRepository
import java.io.File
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
 * the service reads the signed-in user's stories back and sends each through the pipeline.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class StoryUploadStartTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private var service: ServiceController<StoryService>? = null

    @Test
    fun comingToTheForegroundSendsTheStoriesWaitingForUpload() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).splitNames = arrayOf("creation")
        UserManager.getInstance().setProfile(UserProfile("u-41"))
        // What the creation screen's publish leaves: the story marked 1 and its row saved
        val clip = File(app.filesDir, "take.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val story = StoryObject("s-41").apply {
            authorId = "u-41"
            status = 1
            mediaItems.add(MediaItem(MediaEntry(clip.path, 0L, 3, 4000L)).apply { mediaType = 3 })
        }
        DraftRepository.saveStory(story, null)
        ReflectionHelpers.setStaticField(ActivityLifecycleTracker::class.java, "instance", null)
        ActivityLifecycleTracker.getInstance(app)

        val (home, _) = startOnFeedTab()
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
        closeScreen(home)
    }

    /**
     * The pipeline past its render (issue 10, job 7): a story whose timeline already holds its
     * concatenated clip, as the composition screen leaves it, is sent from the creation screens
     * (startUpload): the upload service renders it, stores the file under "story" and publishes
     * it on the app's server; the server's answer gives the story its eid and the story is posted.
     */
    @Test
    fun aRenderedStoryIsStoredAndPublished() {
        val server = ProfileServer { path -> if (path == "/story/publish") """{"data":{"id":"e-42"}}""" else null }.start()
        try {
            goOnline()
            UserManager.getInstance().setProfile(UserProfile("u-42"))
            val clip = File(app.filesDir, "concat.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
            val story = StoryObject("s-42").apply {
                authorId = "u-42"
                timeline.setMediaItems(listOf(MediaItem(MediaEntry(clip.path, 0L, 3, 4000L)).apply { mediaType = 3 }))
                timeline.concatPath = clip.path
            }
            StoryUploadManager.getInstance().startUpload(app, story)
            val started = shadowOf(app).nextStartedService
            assertEquals("s-42", started.getStringExtra("storyid"))
            service = Robolectric.buildService(StoryService::class.java, started).create().startCommand(0, 1)
            val end = System.currentTimeMillis() + 20000
            while (story.status != 11 && story.status != 10 && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            }

            assertEquals(11, story.status)
            assertEquals("e-42", story.eid)
            val publish = org.json.JSONObject(server.requests.single { it.path == "/story/publish" }.body.readUtf8())
            assertEquals("s-42", publish.getString("sid"))
            assertTrue(publish.getString("url"), publish.getString("url").endsWith("story/concat.mp4"))
            assertEquals(listOf("s-42"), com.dorririx.creation.creation_imp.CreationUploadManagerImp().getStoryIds())
        } finally {
            server.close()
        }
    }

    @After
    fun tearDown() {
        StoryUploadManager.getInstance().run { cancelCreation(); posts.clear() }
        UiUtils.isUploadInProgress = false
        service?.destroy()
        UserManager.getInstance().setProfile(null)
        ReflectionHelpers.setStaticField(ActivityLifecycleTracker::class.java, "instance", null)
    }
}
