package com.dorririx.launcher

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.TimeRange
import com.dorririx.creation.activities.CreationActivity
import com.dorririx.creation.fragments.CompositionFragment
import com.dorririx.creation.fragments.CompositionToolsFragment
import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.creation.fragments.StickerCompositionFragment
import com.dorririx.creation.fragments.StoryInfoFragment
import com.dorririx.creation.fragments.TrimFragment
import com.dorririx.creation.fx.FxAdapter
import com.dorririx.creation.features.shortTunes.ShortTuneModel
import com.dorririx.homeImpl.model.StickerMedia
import java.io.File
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import pj.ImageStickerConfig
import pj.TextOverlayItem

/**
 * From the program's start: the story link opens the camera, which takes a photo
 * and goes on to the editor (CompositionFragment). There a text and a sticker (one used before)
 * are added, each held on the tool's list while the story plays, so it is kept over that span;
 * the story is exported; the clip editor trims the photo, and a short tune from the app's server
 * (a local one) is held likewise; next opens the story's info, and posting it leaves the story
 * marked for upload.
 * The activity's package is instrumented so its System.loadLibrary("graphicNative") is a no-op.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
class ComposeStoryStartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aPhotoGetsATextAndAStickerIsExportedAndPosted() {
        grantCameraPermissions()
        val art = File(app.cacheDir, "star.png").apply {
            outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        StickerMedia.saveRecent(StickerMedia("s1", 2, art.path, "star", null, false, false, null))
        val (feed, controller, camera) = cameraFromStoryLink()
        val activity = controller.get()
        camera.onModeSelected(0)
        idleUntil { ReflectionHelpers.getField<RenderFragment>(camera, "mRenderFragment").isCameraOpen() }
        camera.takePhoto()
        idleUntil { activity.getStoryObject().mTimeLine.getMediaItemCount() == 1 }
        camera.onIconClick("next", true)
        idleUntil { tools(activity) != null }
        val editor = activity.supportFragmentManager.fragments.filterIsInstance<CompositionFragment>().single()

        editor.requireView().findViewById<View>(R.id.add_sticker_text)!!.performClick()
        idleUntil { tool(editor)?.view?.let { find<EditText>(it) { true } } != null }
        val input = find<EditText>(tool(editor)!!.requireView()) { true }!!
        input.setText("Hello")
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        holdLastOnList(ReflectionHelpers.getField(tool(editor)!!, "recyclerView"), 1500)
        tool(editor)!!.requireView().findViewById<View>(R.id.done)!!.performClick()
        idleUntil { tools(activity) != null }

        editor.requireView().findViewById<View>(R.id.add_sticker)!!.performClick()
        idleUntil { tool(editor)?.view?.let { find<TextView>(it) { v -> v.text == "star" } } != null }
        (find<TextView>(tool(editor)!!.requireView()) { it.text == "star" }!!.parent as View).performClick()
        holdLastOnList(ReflectionHelpers.getField(tool(editor)!!, "recyclerView"), 1000)
        tool(editor)!!.requireView().findViewById<View>(R.id.done)!!.performClick()
        idleUntil { tools(activity) != null }

        val stickers = editor.timeline.stickers
        assertEquals("Hello", (stickers[0].stickerModel.stickerPositionConfig as TextOverlayItem).text)
        assertEquals("star", (stickers[1].stickerModel.stickerPositionConfig as ImageStickerConfig).media.name)
        // each kept from where the hold began (the story's start) to where it ended
        assertTrue(stickers.all { it.timeRange.start == 0L && it.timeRange.end in 500L..1500L })

        // the download renders the story into a video on the device (the export's clock is the looper's)
        editor.requireView().findViewById<View>(R.id.download_status_icon)!!.performClick()
        val end = System.currentTimeMillis() + 10000
        while (ShadowToast.getTextOfLatestToast()?.startsWith("Downloaded : ") != true && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
        }
        assertTrue(File(ShadowToast.getTextOfLatestToast().substringAfter("Downloaded : ")).length() > 0)
        idleUntil { tools(activity) != null }

        // the clip editor's trim keeps the photo's first two seconds: the story plays that window
        editor.requireView().findViewById<View>(R.id.edit_done)!!.performClick()
        idleUntil { top(editor)?.view?.let { find<TextView>(it) { v -> v.text == "Trim" } } != null }
        find<TextView>(top(editor)!!.requireView()) { it.text == "Trim" }!!.performClick()
        idleUntil { (top(editor) as? TrimFragment)?.view != null }
        val trim = top(editor)!!.requireView() as ViewGroup
        (trim.getChildAt(3) as SeekBar).progress = 2000
        (trim.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        idleUntil { top(editor) !is TrimFragment && top(editor)?.view != null }
        top(editor)!!.requireView().findViewById<View>(R.id.done)!!.performClick()
        idleUntil { tools(activity) != null }
        val photo = editor.timeline.getMediaItems().single()
        assertEquals(TimeRange(0L, 2000L), photo.timeMapping.source)
        assertEquals(2000L, editor.timeline.composition.duration)

        // a short tune: a tap previews it (its track downloads), a hold lays it over the span played
        MockWebServer().use { cdn ->
            cdn.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(ByteArray(512)))
            }
            val categories = """{"gsc":200,"data":{"next":null,"categories":[{"name":"Tunes","identifier":"TUNES3",
                "featType":"shortTunes","lb":null,"custom":null,"childCat":{"next":null,"subCategories":[
                {"name":"New","identifier":"tunes3","lb":null,"custom":null,"parentId":null}]}}]}}"""
            val tunes = """{"gsc":200,"data":{"next":null,"features":[{"type":"shortTunes","identifier":"drum","name":"Drum",
                "meta":{"resources":{"tuneUrl":"${cdn.url("/tunes/drum.m4a")}"}}}]}}"""
            LoginServer { path, _ ->
                when {
                    path.startsWith("/v1/short-sound/categories") -> loginAnswer(categories)
                    path.startsWith("/v1/short-sound?catId=tunes3") -> loginAnswer(tunes)
                    else -> MockResponse().setResponseCode(404)
                }
            }.use {
                editor.requireView().findViewById<View>(R.id.effects)!!.performClick()
                var list: RecyclerView? = null
                idleUntil {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
                    list = top(editor)?.view?.findViewById(R.id.fx_recycler_view)
                    (list?.childCount ?: 0) > 0
                }
                val time = SystemClock.uptimeMillis()
                listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                    list!!.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(time, time, it, 5f, 5f, 0))
                }
                idleUntil {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                    ((list!!.adapter as FxAdapter).items[0].data as ShortTuneModel).meta.getTuneUrl() != null
                }
                holdLastOnList(list!!, 1000)
                top(editor)!!.requireView().findViewById<View>(R.id.done)!!.performClick()
                idleUntil { tools(activity) != null }
            }
        }
        val tune = editor.timeline.shortTunes.single()
        assertEquals("drum", tune.tuneId)
        // from where the hold began (the story's start) to where the story was when it ended
        assertTrue(tune.timeRange.start == 0L && tune.timeRange.end in 0L..2000L)

        editor.requireView().findViewById<View>(R.id.next_btn)!!.performClick()
        idleUntil { activity.supportFragmentManager.fragments.filterIsInstance<StoryInfoFragment>().firstOrNull()?.view != null }
        val info = activity.supportFragmentManager.fragments.filterIsInstance<StoryInfoFragment>().single().requireView()
        info.findViewById<EditText>(com.dorririx.R.id.story_caption)!!.setText("My story")
        info.findViewById<View>(com.dorririx.R.id.story_info_post)!!.performClick()
        idleUntil { activity.isFinishing }
        val story = activity.getStoryObject()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(story.id, shadowOf(activity).resultIntent.getStringExtra("sid"))
        assertEquals(1, story.status)
        assertEquals("My story", story.caption)
        assertEquals(2, story.mTimeLine.stickers.size)

        closeScreen(controller)
        closeScreen(feed)
    }

    private fun tools(activity: CreationActivity) = activity.supportFragmentManager.fragments.filterIsInstance<CompositionFragment>()
        .firstOrNull()?.let { it.childFragmentManager.findFragmentById(R.id.container) as? CompositionToolsFragment }?.view

    private fun top(editor: CompositionFragment) = editor.childFragmentManager.findFragmentById(R.id.container)

    private fun tool(editor: CompositionFragment) = top(editor) as? StickerCompositionFragment

    private inline fun <reified T : View> find(view: View, crossinline test: (T) -> Boolean): T? =
        views(view).firstOrNull { it is T && test(it) } as T?

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** A finger held on a tool's list's last item for [ms] while the clock (and the story) moves. */
    private fun holdLastOnList(list: RecyclerView, ms: Long) {
        idleUntil { list.childCount > 0 }
        val row = list.getChildAt(list.childCount - 1)
        val down = SystemClock.uptimeMillis()
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        repeat((ms / 16).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle()
    }
}
