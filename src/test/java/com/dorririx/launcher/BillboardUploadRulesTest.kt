package com.dorririx.launcher

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.features.BillBoard.BillboardUploadVM
import com.dorririx.creation.features.BillBoard.BillboardUploadVM.UploadState
import com.dorririx.creation.fragments.BillBoardFragment
import com.dorririx.creation.fragments.BillboardFragmentListener
import com.dorririx.creation.fragments.BillboardTextFragment
import com.dorririx.creation.fragments.TimelineProvider
import com.dorririx.creation.fragments.PostPreviewScreenShot.CreatorSelfiePostPreview
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.presentation.compose.pages.billboard.BillboardPreviewFragment
import com.dorririx.creation.util.TimelineHelper
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeListener
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The billboard and selfie posts (their opener, CreationActivity, is not built, so
 * the pages run on the started app under a host that stands where it would): a billboard text
 * typed on its page is captured, previewed, stored under "billboard" and saved on the live server
 * as the stream's entry, and creation ends OK; an entry the live server refuses ends the upload as
 * failed; a selfie's Next puts what
 * its preview shows in the story's place and moves the story on.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BillboardUploadRulesTest {

    /** The creation screen as the billboard's pages see it (CreationActivity is not built). */
    class CreationHost : AppCompatActivity(), TimelineHelper {
        val results = mutableListOf<Int>()
        val nexts = mutableListOf<Pair<Int, List<Any>>>()
        override val timeline = RAVTimeline()
        override fun getStoryObject(): StoryObject = throw UnsupportedOperationException()
        override fun onStoryChanged() {}
        override fun onStorySaved(isSuccess: Boolean, storyObject: StoryObject) {}
        override fun onPrevious(fragmentId: Int, vararg data: Any) {}
        override fun onNext(fragmentId: Int, vararg data: Any) { nexts += fragmentId to data.toList() }
        override fun finishWithResult(result: Int) { results += result }
        override fun restoreStory(isDraft: Boolean, storyObject: StoryObject) {}
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.foreground })
        }
    }

    /** The camera screen as its billboard mode sees it (CameraFragment is not built). */
    class CameraHostFragment : Fragment(), CameraModeListener, TimelineProvider, BillboardFragmentListener {
        var mode = CameraMode.DEFAULT_CAMERA_MODE
        val tabs = mutableListOf<Int>()
        private val timeline = RAVTimeline()
        override fun getCameraMode() = mode
        override fun selectCameraMode(cameraMode: CameraModeItem) { mode = cameraMode.mode }
        override fun getTimeline() = timeline
        override fun switchTab(tab: Int) { tabs += tab }
        override fun onCreateView(inflater: android.view.LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(requireContext()).apply { id = R.id.foreground }
    }

    private var entryAnswer: String? = """{"gsc":"700"}"""
    private val server = ProfileServer { path -> if (path == "/live/billboard/upload") entryAnswer else null }
    private val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    @After
    fun tearDown() {
        closeScreen(screen)
        server.close()
    }

    private fun upload(path: String): UploadState {
        server.start()
        goOnline()
        val viewModel = BillboardUploadVM()
        screen.get().lifecycleScope.launch { viewModel.uploadBillBoard(path, "s-7", "c-7", screen.get()) }
        idleUntil { viewModel.uiState.value is UploadState.Success || viewModel.uiState.value is UploadState.Failure }
        return viewModel.uiState.value
    }

    @Test
    fun aBillboardTextGoesFromItsPageThroughThePreviewToTheStream() {
        server.start()
        goOnline()
        val creation = Robolectric.buildActivity(CreationHost::class.java).setup()
        try {
            val host = creation.get()
            host.supportFragmentManager.beginTransaction()
                .add(R.id.foreground, BillboardTextFragment.newInstance("s-7", "c-7")).commitNow()
            framesUntil(host) { nodes(host).any { SemanticsActions.SetText in it.config } }

            nodes(host).first { SemanticsActions.SetText in it.config }
                .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Happy birthday"))
            repeat(5) { frame(host) }
            topRight(host.supportFragmentManager.fragments.single().requireView()).config[SemanticsActions.OnClick].action!!.invoke()
            framesUntil(host) { host.supportFragmentManager.fragments.any { it is BillboardPreviewFragment && it.view != null } }

            val preview = host.supportFragmentManager.fragments.filterIsInstance<BillboardPreviewFragment>().single()
            repeat(5) { frame(host) }
            topRight(preview.requireView()).config[SemanticsActions.OnClick].action!!.invoke()
            framesUntil(host) { host.results.isNotEmpty() }

            assertEquals(Activity.RESULT_OK, host.results.first())
            val entry = JSONObject(server.requests.single().body.readUtf8())
            assertTrue(entry.getString("imgUrl"), Regex(".*billboard/BillboardText_\\d+\\.png").matches(entry.getString("imgUrl")))
            assertEquals(listOf("s-7", "c-7"), listOf(entry.getString("streamId"), entry.getString("channelId")))
        } finally {
            closeScreen(creation)
        }
    }

    @Test
    fun aSelfiesNextPutsThePreviewInTheStoryAndMovesItOn() {
        val creation = Robolectric.buildActivity(CreationHost::class.java).setup()
        try {
            val host = creation.get()
            host.timeline.addMedia(File(host.cacheDir, "selfie.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path)
            host.supportFragmentManager.beginTransaction().add(R.id.foreground, CreatorSelfiePostPreview.create()).commitNow()
            repeat(5) { frame(host) }

            topRight(host.supportFragmentManager.fragments.single().requireView()).config[SemanticsActions.OnClick].action!!.invoke()
            framesUntil(host) { host.nexts.isNotEmpty() }

            val (screen, data) = host.nexts.single()
            val story = data[0] as RAVTimeline
            val shown = story.getMediaItemAt(0)?.path.orEmpty()
            assertEquals(listOf(8, 1, false), listOf(screen, story.getMediaItemCount(), data[1]))
            assertTrue(shown, Regex(".*/BillboardAsset_\\d+\\.png").matches(shown) && File(shown).length() > 0)
        } finally {
            closeScreen(creation)
        }
    }

    @Test
    fun theBillboardCameraTakesPhotosHandsThemToStepSevenAndItsTabsSwitchTheCamera() {
        val camera = CameraHostFragment()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, camera).commitNow()
        val billboard = BillBoardFragment()
        camera.childFragmentManager.beginTransaction().add(R.id.foreground, billboard).commitNow()
        repeat(5) { frame(screen.get()) }

        nodes(screen.get()).first { tab ->
            SemanticsActions.OnClick in tab.config &&
                nodes(tab).any { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "Album" }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        repeat(5) { frame(screen.get()) }

        // The camera hands the billboard's photo on as CreationActivity's step 7 (the picked media);
        // the strip reports its selected tab, the camera (1), then the album (0) once tapped.
        assertEquals(listOf(CameraMode.MODE_PHOTO, 7, 1, 0), listOf(camera.mode, billboard.getActionId(), camera.tabs.first(), camera.tabs.last()))
    }

    /** Frames drawn, as a device does, until [done] (ten seconds at most). */
    private fun framesUntil(activity: Activity, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        do {
            Thread.sleep(20)
            frame(activity)
        } while (!done() && System.currentTimeMillis() < end)
    }

    /** Every Compose root under [view], the pages' own and the views they host. */
    private fun roots(view: View): List<ViewRootForTest> =
        (if (view is ViewRootForTest) listOf(view) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { roots(view.getChildAt(it)) } else emptyList())

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun nodes(activity: Activity): List<SemanticsNode> =
        roots(activity.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    /** The header's action at the page's top right (its Next). */
    private fun topRight(page: View): SemanticsNode {
        val clickables = nodes(roots(page).first().semanticsOwner.unmergedRootSemanticsNode)
            .filter { SemanticsActions.OnClick in it.config }
        val header = clickables.minBy { it.boundsInRoot.top }.boundsInRoot
        return clickables.filter { it.boundsInRoot.center.y in header.top..header.bottom }.maxBy { it.boundsInRoot.right }
    }

    @Test
    fun aBillboardWhoseEntryTheServerRefusesFails() {
        entryAnswer = null
        val image = File(screen.get().cacheDir, "BillboardText_2.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        val state = upload(image.path)

        assertEquals(UploadState.Failure, state)
        assertEquals(listOf("/live/billboard/upload"), server.paths)
    }
}
