package com.dorririx.launcher

import android.Manifest
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.creation.R
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.fragments.AddMusicFragment
import com.dorririx.creation.fragments.CompositionFragment
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.TimelineHelper
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The story editor as CreationActivity opens it (the activity is not built
 * yet; the test's host holds the story as it would): its music tool opens the music library.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class EditorMusicToolTest {

    class EditorHost : AppCompatActivity(), TimelineHelper {
        val story = StoryObject("s1")
        override val timeline: RAVTimeline get() = story.mTimeLine
        override fun getStoryObject() = story
        override fun onStoryChanged() = Unit
        override fun onStorySaved(isSuccess: Boolean, storyObject: StoryObject) = Unit
        override fun onPrevious(fragmentId: Int, vararg data: Any) = Unit
        override fun onNext(fragmentId: Int, vararg data: Any) = Unit
        override fun finishWithResult(result: Int) = Unit
        override fun restoreStory(isDraft: Boolean, storyObject: StoryObject) = Unit
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.foreground })
        }
    }

    @Test
    fun theEditorsMusicToolOpensTheLibrary() {
        goOnline()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val image = File(app.cacheDir, "clip.png").apply {
            outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val controller = Robolectric.buildActivity(EditorHost::class.java).setup()
        val host = controller.get()
        host.story.mTimeLine.setMediaItems(listOf(MediaItem(MediaEntry(image.path, System.currentTimeMillis(), 0, 5000L))))
        AppContextHolder.addFragmentToContainer(host, R.id.foreground, CompositionFragment.newInstance(false), true, 0)
        idleUntil { host.findViewById<View>(R.id.add_audio) != null }

        host.findViewById<View>(R.id.add_audio)!!.performClick()
        idle()
        assertTrue(host.supportFragmentManager.findFragmentByTag("MusicFragment") is AddMusicFragment)
        closeScreen(controller)
    }
}
