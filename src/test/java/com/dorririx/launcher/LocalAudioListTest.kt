package com.dorririx.launcher

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dorririx.creation.fragments.AudioSelectorFragment
import com.dorririx.creation.models.AudioEntry
import events.EventCenter
import events.EventIds
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Issue 10 job 4, the phone's music folder (its opener, the music library, is not built yet; the
 * test opens it as the library does for its local folder): when the device's audio list arrives,
 * the app's own recordings and files no longer on the device are left out, and a folder left with
 * nothing says so.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class LocalAudioListTest {

    @Test
    fun aPhoneFolderWithOnlyTheAppsRecordingsAndMissingFilesSaysNoMusicFound() {
        val music = File(RuntimeEnvironment.getApplication().filesDir, "Music").apply { mkdirs() }
        val recording = File(music, "AUD_DORRIRIX_1.m4a").apply { writeBytes(ByteArray(64)) }
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val folder = AudioSelectorFragment.newInstanceForFolder(false, "Phone", "AudioLocalPhoneEid") { }
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, folder).commitNow()
        idle()

        EventCenter.getInstance().post(EventIds.LOCAL_AUDIO_LOADED, arrayListOf(
            AudioEntry("1", "AUD_DORRIRIX_1", 1000, recording.path),
            AudioEntry("2", "Rain", 1000, File(music, "deleted.m4a").path)))
        val empty = folder.requireView().findViewById<View>(com.dorririx.creation.R.id.noMusicFoundView)!!
        idleUntil { empty.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE to View.GONE, empty.visibility to
            folder.requireView().findViewById<View>(com.dorririx.creation.R.id.audioItemRecyclerView)!!.visibility)
    }
}
