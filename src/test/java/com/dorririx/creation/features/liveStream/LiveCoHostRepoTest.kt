package com.dorririx.creation.features.liveStream

import android.app.Application
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import th.HostEntry

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveCoHostRepoTest {

    private val model = StreamInitModel(
        "channel", RTCConfig("token", 5), RTMConfig("token", "hash"), "stream",
        shapeID = "shape", avRtcConfig = RTCConfig("token", 100)
    )

    private fun LiveCoHostRepo.grid() = runBlocking { getHostsFlow().first().map { it.rtcId } }

    @Test
    fun channelJoinsAndLeavesChangeTheGridButTheAvPlayerTakesNoTile() {
        val repo = LiveCoHostRepo()
        repo.onUserJoined(100, model)
        assertEquals(emptyList<Int>(), repo.grid())
        repo.onUserJoined(7, model)
        repo.onUserJoined(7, model)
        assertEquals(listOf(7), repo.grid())
        repo.onUserLeft(7)
        assertEquals(emptyList<Int>(), repo.grid())
    }

    @Test
    fun onlyACoHostTakesTheLayoutOrderTheHostWrote() {
        val repo = LiveCoHostRepo()
        listOf(1, 2, 3).forEach { repo.updateHostEntry(HostEntry(it), false) }
        repo.syncLayoutOrder(false, listOf(3, 1, 2))
        assertEquals(listOf(1, 2, 3), repo.grid())
        repo.syncLayoutOrder(true, listOf(3, null, 1, 2))
        assertEquals(listOf(3, 1, 2), repo.grid())
    }
}
