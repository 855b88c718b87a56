package com.dorririx.launcher

import android.Manifest
import android.media.MediaMetadataRetriever
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dorririx.common.creation.AVPlayModel
import com.dorririx.creation.bottomsheets.PlayMusicBottomSheet
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.util.PlayerUtils
import events.EventCenter
import events.EventIds
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast

/**
 * A server track attached from its preview sheet (the sheet's openers are not
 * built yet; the test shows it as CreationNavigationManagerImp.playMusic does): "use music" asks
 * for the storage permission, downloads the track from its url (a local server here) and hands the
 * story the downloaded file with its length, then closes.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class PlayMusicSheetTest {

    @Test
    fun useMusicDownloadsTheServerTrackAndAttachesIt() {
        goOnline()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO)
        MockWebServer().use { cdn ->
            // the track for every request: the sheet's preview player fetches it as well
            cdn.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(ByteArray(2048) { it.toByte() }))
            }
            cdn.start()
            val url = cdn.url("/music/rain.m4a").toString()
            ShadowMediaMetadataRetriever.addMetadata(PlayerUtils.getCacheFile(url, true).path,
                MediaMetadataRetriever.METADATA_KEY_DURATION, "30000")
            val picked = mutableListOf<AudioEntry>()
            val listener = EventCenter.EventListener { _, args -> picked += args[0] as AudioEntry; false }
            EventCenter.getInstance().addObserver(listener, EventIds.MUSIC_SELECTED)
            try {
                val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
                val sheet = PlayMusicBottomSheet.newInstance(AVPlayModel(url, "AUDIO", "Rain", "Artist", null, null, 1),
                    "m1", null, null, false, null, null, null)
                sheet.show(controller.get().supportFragmentManager, "PLAY_MUSIC")
                idle()
                sheet.requireView().findViewById<android.view.View>(com.dorririx.creation.R.id.use_music)!!.performClick()
                idleUntil { picked.isNotEmpty() }

                val entry = picked.single()
                assertEquals(listOf("m1", "Rain", PlayerUtils.getCacheFile(url, true).path, "server"),
                    listOf(entry.id, entry.title, entry.path, entry.source))
                assertEquals(30000L to 30000, entry.duration to entry.playdurationMili)
                assertEquals(2048L, java.io.File(entry.path!!).length())
                assertEquals(false, sheet.isAdded)
            } finally {
                EventCenter.getInstance().removeObserver(listener, EventIds.MUSIC_SELECTED)
            }
        }
    }

    // A video's sound is taken out by ffmpeg; a download that holds no video fails that, so the
    // story gets nothing and the sheet says so.
    @Test
    fun useMusicOfAVideoWhoseSoundCannotBeTakenOutAttachesNothing() {
        goOnline()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO)
        MockWebServer().use { cdn ->
            cdn.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(ByteArray(2048) { it.toByte() }))
            }
            cdn.start()
            val picked = mutableListOf<AudioEntry>()
            val listener = EventCenter.EventListener { _, args -> picked += args[0] as AudioEntry; false }
            EventCenter.getInstance().addObserver(listener, EventIds.MUSIC_SELECTED)
            try {
                val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
                val sheet = PlayMusicBottomSheet.newInstance(AVPlayModel(cdn.url("/clips/dance.mp4").toString(), "VIDEO", "Dance",
                    "Artist", null, null, 1), "v1", null, null, false, null, null, null)
                sheet.show(controller.get().supportFragmentManager, "PLAY_MUSIC")
                idle()
                sheet.requireView().findViewById<android.view.View>(com.dorririx.creation.R.id.use_music)!!.performClick()
                idleUntil { ShadowToast.shownToastCount() > 0 || picked.isNotEmpty() }

                assertEquals(emptyList<AudioEntry>(), picked)
                assertEquals(app.getString(com.dorririx.creation.R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
            } finally {
                EventCenter.getInstance().removeObserver(listener, EventIds.MUSIC_SELECTED)
            }
        }
    }
}
