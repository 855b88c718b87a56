package com.dorririx.launcher

import android.os.Looper
import java.time.Duration
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.user.UserManager
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.UiUtils
import com.dorririx.core.util.ActivityLifecycleTracker
import com.dorririx.creation.fragments.CompositionFragment
import com.dorririx.creation.fragments.StoryInfoFragment
import com.dorririx.creation.creation_imp.CreationUploadManagerImp
import com.dorririx.creation.fragments.StoryStatusFragment
import com.dorririx.creation.storyuploader.StoryUploadManager
import com.dorririx.homeImpl.util.CreationBridgeImpl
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
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * From the program's start: the story link opens the camera,
 * a photo is taken, the editor and the story's info page follow and the story is posted (its row
 * marked 1, made by the signed-in user). The user leaves the app and comes back: StartupHandler
 * asks the creation module's receiver (com.dorririx.creationReceiver, STORY_UPLOAD), which starts
 * the upload service; the service reads the signed-in user's stories back and sends each through
 * the pipeline: its clip is rendered, the file stored under "story" and the story published on
 * the app's server, whose answer gives it its eid. The home's story indicator shows the upload
 * from the creation module's probes, and a tap on it opens the story status screen, which lists
 * the posted story.
 * The creation activity's package is instrumented so its System.loadLibrary("graphicNative") is a no-op.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
class StoryUploadStartTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private var service: ServiceController<StoryService>? = null
    private val server = ProfileServer { path -> if (path == "/story/publish") """{"data":{"id":"e-41"}}""" else null }

    @Test
    fun aStoryPostedFromTheCameraIsUploadedWhenTheAppComesBack() {
        grantCameraPermissions()
        UserManager.getInstance().setProfile(UserProfile("u-41"))
        ReflectionHelpers.setStaticField(ActivityLifecycleTracker::class.java, "instance", null)
        ActivityLifecycleTracker.getInstance(app)

        // The story link, the camera's photo, the editor, the info page's post
        val (home, creation, camera) = cameraFromStoryLink {
            // The home's indicator lets go of the posted stories 3 s after it starts (none yet)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            server.start()
            goOnline()
            while (shadowOf(app).nextStartedService != null) Unit
        }
        idleUntil { camera.getRenderFragment().isCameraOpen() }
        camera.onModeSelected(0)
        idle()
        camera.takePhoto()
        idleUntil { creation.get().getStoryObject().mTimeLine.getMediaItemCount() == 1 }
        camera.onIconClick("next", true)
        idleUntil { findScreen<CompositionFragment>(creation.get().supportFragmentManager)?.view?.findViewById<View>(com.dorririx.creation.R.id.next_btn) != null }
        findScreen<CompositionFragment>(creation.get().supportFragmentManager)!!.requireView().findViewById<View>(com.dorririx.creation.R.id.next_btn)!!.performClick()
        idleUntil { findScreen<StoryInfoFragment>(creation.get().supportFragmentManager)?.view != null }
        findScreen<StoryInfoFragment>(creation.get().supportFragmentManager)!!.requireView().findViewById<View>(com.dorririx.R.id.story_info_post)!!.performClick()
        idleUntil { creation.get().isFinishing }
        val id = creation.get().getStoryObject().id
        closeScreen(creation)

        // The user leaves the app and comes back to it
        home.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        home.restart().resume()
        idle()
        val started: Intent? = generateSequence { shadowOf(app).nextStartedService }
            .firstOrNull { it.component?.className == StoryService::class.java.name }
        service = Robolectric.buildService(StoryService::class.java, started).create().startCommand(0, 1)
        val manager = StoryUploadManager.getInstance()
        idleUntil { manager.getStory(id)?.status == 2 }

        // The service read the user's story back from its row and the pipeline took it up: its
        // render runs, the upload state is up for the creation screen and the home's probe (by
        // class name) reports an upload in progress
        assertEquals(2, manager.getStory(id)?.status)
        assertTrue(UiUtils.isUploadInProgress)
        assertEquals(true, CreationBridgeImpl().isAutoplayEnabled())
        val indicator = home.get().findViewById<View>(com.dorririx.homeImpl.R.id.ahStoryIndicator)!!
        val indicatorText = indicator.findViewById<TextView>(com.dorririx.homeImpl.R.id.status_text)!!
        idleUntil { indicator.visibility == View.VISIBLE }
        assertEquals(listOf(View.VISIBLE, "Uploading…"), listOf(indicator.visibility, indicatorText.text.toString()))
        val end = System.currentTimeMillis() + 60000
        while (manager.getStory(id)?.status.let { it != 11 && it != 10 } && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }

        val posted = manager.getStory(id)!!
        assertEquals(listOf(11, "e-41"), listOf(posted.status, posted.eid))
        val publish = JSONObject(server.requests.single { it.path == "/story/publish" }.body.readUtf8())
        assertEquals(listOf(id, "u-41"), listOf(publish.getString("sid"), publish.getString("cid")))
        assertTrue(publish.getString("url"), publish.getString("url").endsWith("story/" + File(posted.path).name))
        assertEquals(listOf(id), CreationUploadManagerImp().getStoryIds())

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
