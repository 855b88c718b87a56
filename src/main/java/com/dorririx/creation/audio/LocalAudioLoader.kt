package com.dorririx.creation.audio

import android.content.Context
import android.provider.MediaStore
import com.dorririx.common.utils.BackgroundExecutor
import com.dorririx.creation.models.AudioEntry
import events.EventCenter
import events.EventIds

/**
 * The device's music, which the music screens (LocalMusicFragment, a local AudioSelectorFragment)
 * wait for: read from MediaStore off the main thread and posted as EventIds.localAudioLoaded, a
 * list of AudioEntry (id, title, duration ms, file path).
 */
object LocalAudioLoader {

    fun load(context: Context) {
        val resolver = context.applicationContext.contentResolver
        BackgroundExecutor.executeOnIo {
            val entries = ArrayList<AudioEntry>()
            val columns = arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA)
            resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)?.use { c ->
                while (c.moveToNext()) {
                    entries.add(AudioEntry(c.getLong(0).toString(), c.getString(1) ?: "", c.getInt(2), c.getString(3)))
                }
            }
            EventCenter.getInstance().post(EventIds.localAudioLoaded, entries)
        }
    }
}
