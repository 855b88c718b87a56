package com.dorririx.platform.live.replay.repository

import android.app.Application
import com.dorririx.common.appinit.CallResponseState
import com.dorririx.common.network.LocalHttpsServer
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.injector.PlatformDependenciesImpl
import com.dorririx.platform.di.PlatformComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ReplayLikeRepositoryImplTest {

    @Test
    fun replayLikesAreSentToTheServerInOneBatchSummedPerStream() = runBlocking {
        FragmentUtils.appContext = RuntimeEnvironment.getApplication()
        PlatformComponentHolder.setDependencies { PlatformDependenciesImpl() }
        val server = LocalHttpsServer.start()
        try {
            LocalHttpsServer.provideDependencies(server.port, emptyMap())
            server.enqueue(MockResponse().setBody("""{"data":{"message":"ok"},"gsc":"200"}"""))
            val likes = PlatformComponentHolder.getPlatform().replayLikeRepository()

            // As ReplayLikeViewModel and the flush worker do, off the main thread.
            val pushed = withContext(Dispatchers.IO) {
                likes.insertOrUpdateLikes("replay1")
                likes.insertOrUpdateLikes("replay1")
                likes.insertOrUpdateLikes("replay2")
                likes.pushAllReplayLikesToRemote()
            }

            assertEquals(CallResponseState.SUCCESS, pushed)
            val request = server.takeRequest()
            assertEquals("/live/activity/v1/bulk", request.path)
            val sent = JSONObject(request.body.readUtf8()).getJSONArray("streamLikesCountRequests")
            val counts = (0 until sent.length()).associate { sent.getJSONObject(it).let { like -> like.getString("streamId") to like.getInt("likeCount") } }
            assertEquals(mapOf("replay1" to 2, "replay2" to 1), counts)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun anEmptyLikesTableFlushesAsDoneSoTheWorkerStops() = runBlocking {
        FragmentUtils.appContext = RuntimeEnvironment.getApplication()
        PlatformComponentHolder.setDependencies { PlatformDependenciesImpl() }
        val likes = PlatformComponentHolder.getPlatform().replayLikeRepository()

        assertEquals(CallResponseState.SUCCESS, withContext(Dispatchers.IO) { likes.pushAllReplayLikesToRemote() })
    }
}
