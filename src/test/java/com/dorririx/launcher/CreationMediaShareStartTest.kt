package com.dorririx.launcher

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.creation.activities.CreationActivity
import com.dorririx.creation.fragments.CompositionFragment
import com.dorririx.creation.fragments.TrimFragment
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.StoryObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * From the program's start: a photo shared into the app (the launcher hands the
 * share to home as its extra_intent) goes through home's media router and the creation bridge to
 * StartCreationMediaManagerImp, which opens CreationActivity on a story holding the photo; the
 * activity opens its editor (CompositionFragment) on it. A shared video longer than a story goes
 * through the trim screen first, and the story plays the window picked there.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
class CreationMediaShareStartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aSharedPhotoOpensTheStoryEditor() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).splitNames = arrayOf("creation")
        shadowOf(app).grantPermissions(*PermissionRequestFactory.storagePermissions)
        val photo = Files.createTempDirectory("share").resolve("beach.jpg").toFile()
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val (home, _) = startOnFeedTab()
        while (shadowOf(app).nextStartedActivity != null) Unit

        val share = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo))
        home.newIntent(Intent().putExtra("extra_intent", share)).pause().resume()
        var opened: Intent? = null
        idleUntil {
            opened = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == CreationActivity::class.java.name }
            opened != null
        }
        val creation = Robolectric.buildActivity(CreationActivity::class.java, opened).setup()
        idleUntil { creation.get().supportFragmentManager.fragments.any { it is CompositionFragment } }

        val story = creation.get().getStoryObject()
        assertEquals(opened!!.getStringExtra("sid"), story.id)
        // the editor works on its own copy of the shared photo, in the story's creation folder
        val item = story.mTimeLine.getMediaItems().single()
        assertArrayEquals(photo.readBytes(), File(item.getPath()!!).readBytes())
        assertEquals(true, creation.get().supportFragmentManager.fragments.any { it is CompositionFragment })
        closeScreen(creation)
        closeScreen(home)
    }

    @Test
    fun aSharedVideoLongerThanAStoryIsTrimmedFirst() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).splitNames = arrayOf("creation")
        shadowOf(app).grantPermissions(*PermissionRequestFactory.storagePermissions)
        val video = Files.createTempDirectory("share").resolve("match.mp4").toFile().apply { writeBytes(ByteArray(2048)) }
        val uri = Uri.fromFile(video)
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(uri.toString()), MediaMetadataRetriever.METADATA_KEY_DURATION, "90000")
        val (home, _) = startOnFeedTab()
        while (shadowOf(app).nextStartedActivity != null) Unit

        val share = Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri)
        home.newIntent(Intent().putExtra("extra_intent", share)).pause().resume()
        var trim: TrimFragment? = null
        idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            trim = shown(home.get().supportFragmentManager).filterIsInstance<TrimFragment>().firstOrNull()
            trim?.view != null
        }
        // done: the window the screen opens on, the clip's first minute
        ((trim!!.requireView() as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        var opened: Intent? = null
        idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            opened = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == CreationActivity::class.java.name }
            opened != null
        }
        val creation = Robolectric.buildActivity(CreationActivity::class.java, opened).setup()
        idleUntil { creation.get().supportFragmentManager.fragments.any { it is CompositionFragment } }

        val entry = creation.get().getStoryObject().mTimeLine.getMediaItems().single().getMediaEntry()!!
        assertEquals(listOf(90000L, 0, StoryObject.MAX_DURATION), listOf(entry.duration, entry.previewStart, entry.previewDuration))
        closeScreen(creation)
        closeScreen(home)
    }

    @Test
    fun aSharedVideoWithoutALengthOpensAtTheDefaultLength() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).splitNames = arrayOf("creation")
        shadowOf(app).grantPermissions(*PermissionRequestFactory.storagePermissions)
        val video = Files.createTempDirectory("share").resolve("clip.mp4").toFile().apply { writeBytes(ByteArray(2048)) }
        val (home, _) = startOnFeedTab()
        while (shadowOf(app).nextStartedActivity != null) Unit

        val share = Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video))
        home.newIntent(Intent().putExtra("extra_intent", share)).pause().resume()
        var opened: Intent? = null
        idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            opened = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == CreationActivity::class.java.name }
            opened != null
        }
        val creation = Robolectric.buildActivity(CreationActivity::class.java, opened).setup()
        idleUntil { creation.get().supportFragmentManager.fragments.any { it is CompositionFragment } }

        val entry = creation.get().getStoryObject().mTimeLine.getMediaItems().single().getMediaEntry()!!
        assertEquals(listOf(0, MediaEntry.maxDuration.toInt()), listOf(entry.previewStart, entry.previewDuration))
        closeScreen(creation)
        closeScreen(home)
    }
}
