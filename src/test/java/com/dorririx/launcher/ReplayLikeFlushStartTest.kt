package com.dorririx.launcher

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.feed.presentation.viewmodel.ReplayLikeViewModel
import com.dorririx.platform.live.replay.repository.ReplayLikeRepositoryImpl
import com.dorririx.platform.live.replay.workerManager.ReplayLikeFlushWorker
import com.dorririx.platform.live.replay.workerManager.ReplayWorkerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * From the program's start: likes given to a replay are kept in the live feature
 * database (ReplayLikeViewModel, as the live page takes them); leaving the page schedules
 * ReplayWorkerManager's flush, whose ReplayLikeFlushWorker sends them in one batch to the live
 * server (a local HTTPS MockWebServer). What was sent is not sent again; a failed upload keeps them.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ReplayLikeFlushStartTest {

    private var serverDown = false

    private val server = ProfileServer { path ->
        if (path == "/live/activity/v1/bulk" && !serverDown) """{"data":{"message":"ok"},"gsc":"200"}""" else null
    }

    private val work get() = WorkManager.getInstance(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() {
        work.cancelUniqueWork("ReplayLikeFlush")
        server.close()
        HomeTabs.clearTabNames()
    }

    @Test
    fun leavingAReplayFlushesItsLikesOnce() {
        server.start().withBaseRemoteDataSource()
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        val likes = ReplayLikeViewModel()

        likes.likeReplay("replay1")
        likes.likeReplay("replay1")
        likes.likeReplay("replay2")
        assertEquals(WorkInfo.State.SUCCEEDED, flush(stored = 3).state)
        likes.likeReplay("replay1")
        assertEquals(WorkInfo.State.SUCCEEDED, flush(stored = 1).state)

        assertEquals(2, sent().size)
        assertEquals(mapOf("replay1" to 2, "replay2" to 1), sentLikes(0))
        assertEquals(mapOf("replay1" to 1), sentLikes(1))
        assertEquals(0, storedLikes())

        // A failed upload keeps the likes, and the worker asks to be run again.
        serverDown = true
        likes.likeReplay("replay3")
        val retried = flush(stored = 1)
        assertEquals(WorkInfo.State.ENQUEUED, retried.state)
        assertEquals(1, retried.runAttemptCount)
        assertEquals(3, sent().size)
        assertEquals(1, storedLikes())
        root.finish()
    }

    private fun storedLikes() = runBlocking(Dispatchers.IO) {
        (PlatformComponentHolder.getPlatform().replayLikeRepository() as ReplayLikeRepositoryImpl).countLikes()
    }

    /**
     * The likes are stored off the main thread; the page schedules the flush when it stops, and
     * WorkManager runs it: its run ends succeeded, or enqueued again for a retry.
     */
    private fun flush(stored: Int): WorkInfo {
        idleUntil { storedLikes() == stored }
        ReplayWorkerManager.schedule(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + 20_000
        var info: WorkInfo
        do {
            Thread.sleep(50)
            idle()
            info = work.getWorkInfosForUniqueWork("ReplayLikeFlush").get().single()
        } while (!info.state.isFinished && !(info.state == WorkInfo.State.ENQUEUED && info.runAttemptCount > 0) &&
            System.currentTimeMillis() < end)
        assertTrue(info.tags.toString(), ReplayLikeFlushWorker::class.java.name in info.tags)
        return info
    }

    private fun sent() = server.requests.filter { it.path == "/live/activity/v1/bulk" }

    private fun sentLikes(index: Int): Map<String, Int> {
        val sent = JSONObject(sent()[index].body.clone().readUtf8()).getJSONArray("streamLikesCountRequests")
        return (0 until sent.length()).associate { sent.getJSONObject(it).let { like -> like.getString("streamId") to like.getInt("likeCount") } }
    }
}
