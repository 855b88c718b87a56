package com.dorririx.launcher

import android.view.View
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import com.dorririx.core.ui.ViewHolderFactory
import com.dorririx.creation.di.CreationViewHolderProvider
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
 * The phone's music folder (opened as the editor's audio folders open it for their
 * local folder): when the device's audio list arrives, the app's own recordings and files no longer
 * on the device are left out, and a folder left with nothing says so; a song the device's media
 * store lists is shown and a tap picks it.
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

    @Test
    fun aSongTheDeviceListsIsShownAndPicked() {
        val song = File(RuntimeEnvironment.getApplication().filesDir, "Music/sea.mp3").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64)) }
        CreationMusicStartTest.song = song.path
        Robolectric.setupContentProvider(CreationMusicStartTest.DeviceMusic::class.java, MediaStore.AUTHORITY)
        ViewHolderFactory.addViewHolderProvider(CreationViewHolderProvider())
        val picked = mutableListOf<AudioEntry>()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val folder = AudioSelectorFragment.newInstanceForFolder(false, "Phone", "AudioLocalPhoneEid") { picked += it }
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, folder).commitNow()

        trackRow(folder.requireView(), "Sea").performClick()
        assertEquals(listOf("Sea", song.path, "local"), picked.single().let { listOf(it.title, it.path, it.source) })
    }
}
