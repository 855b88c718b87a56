package com.dorririx.launcher

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.core.ui.UIPref
import com.dorririx.creation.R
import com.dorririx.creation.bottomsheets.PlayMusicBottomSheet
import com.dorririx.creation.fragments.AddMusicFragment
import com.dorririx.creation.fragments.CameraFragment
import com.dorririx.creation.fragments.LocalMusicFragment
import com.dorririx.creation.util.PlayerUtils
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.google.android.material.tabs.TabLayout
import java.io.File
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/** The list row of the track titled [title] on [screen], once it shows. */
internal fun trackRow(screen: View, title: String): View {
    fun find(v: View): View? = if (v is TextView && v.id == R.id.text && v.text.toString() == title) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    var found: View? = null
    idleUntil { found = find(screen); found != null }
    var row = found!!
    while (row.parent !is RecyclerView) row = row.parent as View
    return row
}

/**
 * From the program's start: the camera's music button opens the music library,
 * which shows the tabs of its page on the app's server (a local one) and a tab's tracks; a track
 * tapped there, and one of the device's music (its gallery button, after the camera's "change
 * music"), opens its preview sheet, whose "use music" gives the camera the track.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
class CreationMusicStartTest {

    /** The device's media store, holding one song. */
    class DeviceMusic : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection!!).apply { if (uri == MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) addRow(arrayOf(7L, "Sea", 20000, song)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private fun useTrack(screens: FragmentManager, row: View, camera: CameraFragment, title: String) {
        row.performClick()
        idle()
        val sheet = screens.findFragmentByTag("PLAY_MUSIC") as PlayMusicBottomSheet
        assertEquals(title, sheet.requireView().findViewById<TextView>(R.id.text)!!.text.toString())
        sheet.requireView().findViewById<View>(R.id.use_music)!!.performClick()
        idleUntil { camera.audioManager.getAudioEntry()?.title == title }
    }

    @Test
    fun aServerTrackAndADeviceTrackArePreviewedAndReachTheCamera() {
        DorririxPrefs.saveBoolean("music_search_enabled", true)
        UIPref.getInstance().isMusicGalleryEnabled = true
        val app = RuntimeEnvironment.getApplication()
        val url = "http://localhost/m4/rain.m4a"
        val cached = PlayerUtils.getCacheFile(url, true).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64)) }
        val song = File(app.filesDir, "m4/sea.mp3").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64)) }
        ShadowMediaMetadataRetriever.addMetadata(cached.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "30000")
        ShadowMediaMetadataRetriever.addMetadata(song.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000")
        Companion.song = song.path
        Robolectric.setupContentProvider(DeviceMusic::class.java, MediaStore.AUTHORITY)
        val page = """{"gsc":200,"data":{"next":null,"blocks":[],"meta":{"header":{"ty":"add-music"},
            "tabs":{"default":0,"tabs":[{"name":"Trending","id":"t","url":"/v1/melody/trending"},
            {"name":"New","id":"n","url":"/v1/melody/new"}]}}}}"""
        val tracks = """{"gsc":"700","data":{"next":null,"blocks":[{"ty":"mdcb","id":"m4-rain"}],
            "det":{"m4-rain":{"id":"m4-rain","title":"Rain","ty":"AUDIO","url":"$url"}}}}"""
        LoginServer { path, _ ->
            when {
                path.startsWith("/v1/melody/discover") -> loginAnswer(page)
                path.startsWith("/v1/melody/") -> loginAnswer(tracks)
                else -> MockResponse().setResponseCode(404)
            }
        }.use {
            val (feed, controller, camera) = cameraFromStoryLink()
            camera.requireView().findViewById<View>(R.id.add_audio)!!.performClick()
            idle()
            val screens = controller.get().supportFragmentManager
            val library = screens.findFragmentByTag("MusicFragment") as AddMusicFragment
            val tabs = library.requireView().findViewById<TabLayout>(com.dorririx.R.id.header_tab_tabs)!!
            idleUntil { tabs.tabCount > 0 }
            assertEquals(listOf("Trending", "New"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

            useTrack(screens, trackRow(library.requireView(), "Rain"), camera, "Rain")
            assertEquals(listOf("m4-rain", cached.path, "server"), camera.audioManager.getAudioEntry()!!.let { listOf(it.id, it.path, it.source) })

            camera.requireView().findViewById<View>(R.id.add_audio)!!.performClick()
            camera.requireView().findViewById<View>(R.id.change_music)!!.performClick()
            idle()
            (screens.findFragmentByTag("MusicFragment") as AddMusicFragment).requireView()
                .findViewById<View>(R.id.music_gallery)!!.performClick()
            idle()
            val device = screens.findFragmentByTag("MusicFragment") as LocalMusicFragment
            useTrack(screens, trackRow(device.requireView(), "Sea"), camera, "Sea")
            assertEquals(listOf(song.path, "local", 20000), camera.audioManager.getAudioEntry()!!.let { listOf(it.path, it.source, it.durationMs) })
            closeScreen(controller)
            closeScreen(feed)
        }
    }

    companion object {
        var song: String? = null
    }
}
