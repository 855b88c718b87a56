package com.dorririx.launcher

import android.view.View
import com.dorririx.core.ui.UIPref
import com.dorririx.creation.R
import com.dorririx.creation.fragments.AddMusicFragment
import com.dorririx.creation.fragments.LocalMusicFragment
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.google.android.material.tabs.TabLayout
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Issue 10 job 4, from the program's start: the camera's music button opens the music library,
 * which shows the tabs of its page on the app's server (a local one), and its gallery button opens
 * the device's music. (The library's track rows have no view holder in this version: README.)
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
@Config(instrumentedPackages = ["com.dorririx.creation.activities"])
class CreationMusicStartTest {

    @Test
    fun theCamerasMusicButtonOpensTheServersLibraryAndTheDevicesMusic() {
        DorririxPrefs.saveBoolean("music_search_enabled", true)
        UIPref.getInstance().isMusicGalleryEnabled = true
        val page = """{"gsc":200,"data":{"next":null,"blocks":[],"meta":{"header":{"ty":"add-music"},
            "tabs":{"default":0,"tabs":[{"name":"Trending","id":"t","url":"/v1/melody/trending"},
            {"name":"New","id":"n","url":"/v1/melody/new"}]}}}}"""
        LoginServer { path, _ ->
            when {
                path.startsWith("/v1/melody/discover") -> loginAnswer(page)
                path.startsWith("/v1/melody/") -> loginAnswer("""{"gsc":200,"data":{"next":null,"blocks":[]}}""")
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

            library.requireView().findViewById<View>(R.id.music_gallery)!!.performClick()
            idle()
            assertTrue(screens.findFragmentByTag("MusicFragment") is LocalMusicFragment)
            closeScreen(controller)
            closeScreen(feed)
        }
    }
}
