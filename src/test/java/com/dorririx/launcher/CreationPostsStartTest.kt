package com.dorririx.launcher

import android.provider.MediaStore
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.recyclerview.widget.RecyclerView
import app.story2.UserSession
import com.arthenica.mobileffmpeg.FFmpeg
import com.dorririx.creation.R
import com.dorririx.creation.activities.CreationActivity
import com.dorririx.creation.fragments.AVUploadPreviewFragment
import com.dorririx.creation.fragments.CameraFragment
import com.dorririx.creation.fragments.CompositionFragment
import com.dorririx.creation.fragments.DraftPanelFragment
import com.dorririx.creation.fragments.FileUploadFragment
import com.dorririx.creation.fragments.StoryInfoFragment
import com.dorririx.creation.fragments.PostPreviewScreenShot.CreatorSelfiePostPreview
import com.dorririx.creation.storyuploader.StoryUploadManager
import com.dorririx.homeImpl.creationConfig.CreationConfig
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * From the program's start: the story link opens CreationActivity, and each kind of
 * post ends ready to upload: a photo
 * left as a draft reopens from the camera's drafts panel in the editor; a selfie, taken with the
 * shutter the camera's selfie mode shows, has its preview move the story on to its info page; two clips picked in the camera's gallery go out through the AV
 * upload preview as a story each.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
// The picture of Robolectric's camera decodes only in its legacy graphics (the selfie's too).
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class CreationPostsStartTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()
    private val server = ProfileServer { path ->
        when (path) {
            "/v1/creation/getCreation" -> """{"data":{"features":{"liveStream":{"selfieModeEn":true}}}}"""
            else -> null
        }
    }

    @After
    fun tearDown() {
        screens.reversed().forEach { closeScreen(it) }
        StoryUploadManager.getInstance().run { cancelCreation(); posts.clear() }
        server.close()
        UserSession.getInstance().logout(app, false, false)
    }

    @Test
    fun aPhotoLeftAsADraftReopensFromTheDraftsPanelInTheEditor() {
        val (first, camera) = openCamera()
        camera.onModeSelected(0)
        idle()
        camera.takePhoto()
        idleUntil { first.get().getStoryObject().mTimeLine.getMediaItemCount() == 1 }
        closeScreen(first)
        screens -= first

        val (creation, again) = openCamera()
        touch(again.requireView().findViewById(R.id.mode_draft)!!)
        var row: View? = null
        idleUntil {
            // The panel sits above the record button, which Robolectric leaves unplaced: its list is laid out here.
            row = findScreen<DraftPanelFragment>(creation.get().supportFragmentManager)?.view?.findViewById<RecyclerView>(R.id.recycler_view)
                ?.apply { measure(exactly(1080), exactly(1200)); layout(0, 0, 1080, 1200) }?.findViewHolderForAdapterPosition(0)?.itemView
            row != null
        }
        row!!.performClick()
        idleUntil { findScreen<CompositionFragment>(creation.get().supportFragmentManager)?.view != null }

        val story = creation.get().getStoryObject()
        assertEquals(listOf(first.get().getStoryObject().id, 1), listOf(story.id, story.mTimeLine.getMediaItemCount()))
    }

    @Test
    fun aSecondPhotoJoinsTheFirstOnTheStory() {
        val (creation, camera) = openCamera()
        camera.onModeSelected(0)
        idle()
        val count = { creation.get().getStoryObject().mTimeLine.getMediaItemCount() }
        camera.takePhoto()
        idleUntil { count() == 1 }
        idleUntil { camera.getRenderFragment().isCameraOpen() }
        camera.takePhoto()
        idleUntil { count() == 2 }
        assertEquals(2, count())
    }

    @Test
    fun aSelfieTakenWithTheShutterMovesTheStoryOnThroughItsPreviewToItsInfoPage() {
        server.start().withBaseRemoteDataSource()
        signIn()
        val (creation, camera) = openCamera { CreationConfig.featureConfig.liveStreamConfig.selfieModeEn }
        touch(camera.requireView().findViewById(R.id.mode_selfie)!!)
        val shutter = camera.requireView().findViewById<View>(R.id.record_button)!!
        assertTrue(shutter.isShown)
        touch(shutter)
        idleUntil { creation.get().getStoryObject().mTimeLine.getMediaItemCount() == 1 }
        val preview = frames(creation) { findScreen<CreatorSelfiePostPreview>(creation.get().supportFragmentManager)?.view }
        repeat(5) { frame(creation.get()) }
        topRight(preview).config[SemanticsActions.OnClick].action!!.invoke()
        frames(creation) { findScreen<StoryInfoFragment>(creation.get().supportFragmentManager)?.view }

        val shown = creation.get().getStoryObject().mTimeLine.getMediaItemAt(0)?.path.orEmpty()
        assertTrue(shown, Regex(".*/BillboardAsset_\\d+\\.png").matches(shown) && File(shown).length() > 0)
        assertEquals(1, DraftRepository.queryStory(creation.get().getStoryObject().id).use { it!!.count })
    }

    @Test
    fun clipsPickedInTheCamerasGalleryGoOutAsAStoryEach() {
        AVUploadStartTest.clips = listOf("one", "two").map { name ->
            File(app.filesDir, "$name.mp4").also {
                FFmpeg.execute(arrayOf("-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=360x640:rate=30", "-pix_fmt", "yuv420p", it.path))
            }
        }
        Robolectric.setupContentProvider(AVUploadStartTest.DeviceMedia::class.java, MediaStore.AUTHORITY)
        val (creation, camera) = openCamera()
        touch(camera.requireView().findViewById(R.id.mode_file_upload)!!)
        frames(creation) { findScreen<FileUploadFragment>(creation.get().supportFragmentManager)?.view?.findViewById<RecyclerView>(R.id.gridGallery)?.findViewHolderForAdapterPosition(1) }
        val grid = creation.get().findViewById<RecyclerView>(R.id.gridGallery)!!
        (0..1).forEach { grid.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        repeat(5) { frame(creation.get()) }
        click(creation.get().findViewById(R.id.compose_view)!!, "Upload separately")
        val preview = frames(creation) { findScreen<AVUploadPreviewFragment>(creation.get().supportFragmentManager)?.view }
        repeat(5) { frame(creation.get()) }
        click(preview, "Upload")

        val stories = StoryUploadManager.getInstance().posts.toList()
        assertEquals(AVUploadStartTest.clips.map { it.path }.toSet(), stories.map { it.mTimeLine.getMediaItemAt(0)?.path }.toSet())
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == StoryService::class.java.name })
    }

    /** The story link from the home (once [ready]), up to the camera it opens. */
    private fun openCamera(ready: () -> Boolean = { true }): Pair<ActivityController<CreationActivity>, CameraFragment> {
        allowCamera()
        grantCameraPermissions()
        if (screens.isEmpty()) screens += startOnFeedTab().first
        idleUntil(ready)
        receiveStoryLink()
        return openCreation().let { (controller, camera) -> controller to camera!! }
    }

    /** The creation screen the app started, up to its camera with the camera open (or until [shown]). */
    private fun openCreation(shown: ((CreationActivity) -> Boolean)? = null): Pair<ActivityController<CreationActivity>, CameraFragment?> {
        val controller = setUpStartedCreation()
        screens += controller
        var camera: CameraFragment? = null
        idleUntil {
            camera = findScreen(controller.get().supportFragmentManager)
            shown?.invoke(controller.get()) ?: (camera?.view != null && camera!!.getRenderFragment().isCameraOpen())
        }
        return controller to camera
    }

    /** Frames drawn until [found] gives something. */
    private fun <T : Any> frames(screen: ActivityController<*>, found: () -> T?): T {
        var it: T? = null
        idleUntil { frame(screen.get() as android.app.Activity); it = found(); it != null }
        return checkNotNull(it) { "not shown; the server was asked ${server.paths}" }
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun nodes(view: View): List<SemanticsNode> = composeRoots(view).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    private fun composeRoots(view: View): List<androidx.compose.ui.platform.ViewRootForTest> =
        listOfNotNull(view as? androidx.compose.ui.platform.ViewRootForTest) +
            (if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) } else emptyList())

    /** Clicks the Compose node under [view] that reads [text]. */
    private fun click(view: View, text: String) {
        nodes(view).first { SemanticsActions.OnClick in it.config && text in it.texts() }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The header's action at the page's top right (its Next). */
    private fun topRight(page: View): SemanticsNode {
        val clickables = nodes(page).filter { SemanticsActions.OnClick in it.config }
        val header = clickables.minBy { it.boundsInRoot.top }.boundsInRoot
        return clickables.filter { it.boundsInRoot.center.y in header.top..header.bottom }.maxBy { it.boundsInRoot.right }
    }
}
