package com.dorririx.libVideoPlayerImp

import android.app.Application
import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import org.robolectric.RuntimeEnvironment
import com.dorririx.libVideoPlayerImp.di.DaggerVideoPlayerComponent
import com.dorririx.libVideoPlayerImp.di.VideoPlayerDependencies
import com.dorririx.videoCachingImp.di.VideoCacheComponentBuilder
import com.dorririx.videoCachingImp.di.VideoCacheDependencies
import com.dorririx.videoCachingImp.di.VideoCacheModule
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoPlayerComponentTest {

    private val app: Context = RuntimeEnvironment.getApplication()

    private fun localClip(): String {
        // 16-bit mono PCM WAV of half a second of silence.
        val samples = 4000
        val data = ByteArray(samples * 2)
        fun le(v: Int, n: Int) = ByteArray(n) { (v shr (8 * it)).toByte() }
        val header = "RIFF".toByteArray() + le(36 + data.size, 4) + "WAVEfmt ".toByteArray() +
            le(16, 4) + le(1, 2) + le(1, 2) + le(8000, 4) + le(16000, 4) + le(2, 2) + le(16, 2) +
            "data".toByteArray() + le(data.size, 4)
        return File(app.cacheDir, "clip.wav").apply { writeBytes(header + data) }.path
    }

    @Test
    fun storyPlayerStartsOnPlayAndPausesAtStartWhenSnappedAway() {
        val mediaCache = VideoCacheComponentBuilder.builder()
            .dependencies(object : VideoCacheDependencies {
                override val context: Context = app
                override val cache = SimpleCache(File(app.cacheDir, "media"), NoOpCacheEvictor(), StandaloneDatabaseProvider(app))
            })
            .module(VideoCacheModule())
            .build()
            .getMediaCache()
        val component = DaggerVideoPlayerComponent.builder()
            .videoPlayerDependencies(object : VideoPlayerDependencies {
                override val context: Context = app
                override fun getVideoCacheManager() = mediaCache
            })
            .build()
        val manager = component.storyPlayerManager
        val path = localClip()

        val controller = manager.createController(null, path, "story-1")
        assertNotNull(controller)
        val player = controller!!.getPlayer()!!
        assertFalse(player.playWhenReady)

        manager.play(path, "story-1")
        ShadowLooper.idleMainLooper()
        assertTrue(player.playWhenReady)
        assertEquals(path, player.currentMediaItem?.localConfiguration?.uri?.path)

        manager.onSnapChanged("story-1", true)
        ShadowLooper.idleMainLooper()
        assertFalse(player.playWhenReady)
        assertEquals(0L, player.currentPosition)

        manager.releasePlayers(retainCurrentPlayer = false)
    }
}
