package com.dorririx.launcher

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.core.ui.UIPref
import com.dorririx.creation.R
import com.dorririx.creation.fragments.AddMusicFragment
import com.dorririx.creation.fragments.LocalMusicFragment
import com.dorririx.creation.models.AudioEntry
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.google.android.material.tabs.TabLayout
import events.EventCenter
import events.EventIds
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The music library as the story editor opens it (CompositionFragment, whose
 * opener CreationActivity is not built yet; the test's activity stands where it would): the
 * library shows the tabs of its page on the app's server (a local one here), its gallery button
 * opens the device's music, and the track the preview sheet picks reaches the editor.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class MusicLibraryTest {

    @Test
    fun theLibraryShowsTheServersTabsAndHandsThePickedTrackToTheEditor() {
        goOnline()
        DorririxPrefs.saveBoolean("music_search_enabled", true)
        UIPref.getInstance().isMusicGalleryEnabled = true
        val page = """{"gsc":200,"data":{"next":null,"blocks":[],"meta":{"header":{"ty":"add-music"},
            "tabs":{"default":1,"tabs":[{"name":"Trending","id":"t","url":"/v1/melody/trending"},
            {"name":"New","id":"n","url":"/v1/melody/new"}]}}}}"""
        LoginServer { path, _ ->
            if (path.startsWith("/v1/melody/discover")) loginAnswer(page)
            else loginAnswer("""{"gsc":200,"data":{"next":null,"blocks":[]}}""")
        }.use {
            val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
            val picked = mutableListOf<AudioEntry>()
            val library = AddMusicFragment.newInstance()
            library.setOnAudioSelectedListener { picked += it }
            AppContextHolder.addFragment(controller.get(), library, true, 0, "MusicFragment")
            idle()

            val tabs = library.requireView().findViewById<TabLayout>(com.dorririx.R.id.header_tab_tabs)!!
            idleUntil { tabs.tabCount > 0 }
            assertEquals(listOf("Trending", "New"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
            assertEquals(1, tabs.selectedTabPosition)

            library.requireView().findViewById<View>(R.id.music_gallery)!!.performClick()
            idle()
            assertTrue(controller.get().supportFragmentManager.findFragmentByTag("MusicFragment") is LocalMusicFragment)

            // "use music" on the preview sheet (PlayMusicBottomSheet) posts the attached track
            val track = AudioEntry("m1", "Rain", 30000, "/music/rain.m4a")
            EventCenter.getInstance().post(EventIds.MUSIC_SELECTED, track)
            assertEquals(listOf(track), picked)
            closeScreen(controller)
        }
    }
}
