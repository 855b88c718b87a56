package com.dorririx.creation.RAVFoundation

import analytics.core.EventDao
import android.content.Context
import com.dorririx.creation.models.MediaItem
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.dorririx.reporting_impl.di.ReportingDependencies
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RAVTimelinePlayerTest {

    // the timeline's creation config reads its preferences through Koin's Context; a media entry
    // takes the crash reporter
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        ReportingComponentHolder.componentFactory = {
            object : ReportingDependencies {
                override val tracker: EventDao = java.lang.reflect.Proxy.newProxyInstance(
                    EventDao::class.java.classLoader, arrayOf(EventDao::class.java)) { _, _, _ -> null } as EventDao
                override val context: Context = app
            }
        }
        startKoin { modules(module { single<Context> { app } }) }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun clip(path: String, start: Long, end: Long): MediaItem = MediaItem.fromJson(
        JSONObject().put("path", path).put("dur", end - start)
            .put("ss", 0L).put("se", end - start).put("ts", start).put("te", end)
    )

    @Test
    fun seekingPicksTheVideoTrackClipPlayingAtThatTimeAndLeavesPlaybackPaused() {
        val timeline = RAVTimeline()
        val video = timeline.composition.getVideoTrack(1)
        video.addItem(clip("/story/a.mp4", 0L, 3000L))
        video.addItem(clip("/story/b.mp4", 3000L, 5000L))
        val player = RAVTimelinePlayer(RuntimeEnvironment.getApplication(), timeline, null)

        player.startPlayback()
        player.seekTo(4000L)
        assertEquals(1, player.getCurrentTrackIndex())
        assertEquals("/story/b.mp4", player.getCurrentClip()?.path)
        assertTrue(player.isPaused())

        player.seekTo(1000L)
        assertEquals(0, player.getCurrentTrackIndex())
        assertEquals(5000L, player.getTotalDuration())
    }
}
