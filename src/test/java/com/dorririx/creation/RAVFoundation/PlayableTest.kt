package com.dorririx.creation.RAVFoundation

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlayableTest {

    @Test
    fun aTimelineMusicPlayableIsRestoredFromItsJson() {
        val music = Playable("/music/tune.mp3", 2, ClipRange(TimeRange(1000L, 4000L), TimeRange(0L, 3000L)))
        music.volume = 0.5f
        music.uniqueId = "tune-1"
        music.extrasMap["tag"] = "summer"

        val restored = Playable(music.toJson())

        assertEquals(music, restored)
        assertEquals(1000L, restored.sourceStart)
        assertEquals(3000L, restored.duration)
        assertEquals(0.5f, restored.volume)
        assertEquals(-1, restored.smt)
        assertEquals("tune-1", restored.uniqueId)
        assertEquals("summer", restored.extrasMap["tag"])
    }

    @Test
    fun aShortTuneCopiedForTheExportKeepsItsTuneId() {
        val tune = Playable("/music/short.m4a", 4, ClipRange(TimeRange(0L, 2000L), TimeRange(1000L, 3000L)))
        tune.tuneId = "tune-7"

        assertEquals("tune-7", tune.deepCopy().tuneId)
    }
}
