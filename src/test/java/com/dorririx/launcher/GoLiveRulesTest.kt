package com.dorririx.launcher

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.dorririx.creation.features.liveStream.CreationStreamVM
import com.dorririx.creation.features.liveStream.ExitStreamInputModel
import com.dorririx.creation.features.liveStream.ExitStreamOutputModel
import com.dorririx.creation.features.liveStream.InitInputConfig
import com.dorririx.creation.features.liveStream.StreamInitModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Going live (the host's camera StreamCameraFragment is out, so the test goes
 * through the highest built caller, the host's stream hub CreationStreamVM): on the started app,
 * "go live" asks a local stream server for a stream (its channel and RTC/RTM tokens), the hub
 * sets up the host's live session on it (the repository's spec: channel, stream, tokens, RTC id),
 * and closing the stream ends it there.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class GoLiveRulesTest {

    private val server: ProfileServer = ProfileServer { path ->
        when (path) {
            "/live/creation/v3/start" -> JSONObject(server.requests.last().body.clone().readUtf8()).let {
                """{"gsc":"700","data":{"channelId":"c-9","streamId":"s-9","shapeId":"${it.getString("shapeId")}",
                    "rtc":{"token":"rtc-t","userCommId":42},"rtm":{"token":"rtm-t","userHashId":"h42"}}}"""
            }
            "/live/creation/v1/end" -> """{"gsc":"700","data":{"isPreStop":true}}"""
            else -> null
        }
    }

    private val viewModels = ViewModelStore()

    @After
    fun tearDown() {
        viewModels.clear()
        server.close()
    }

    @Test
    fun goingLiveGetsAStreamFromTheServerAndClosingEndsIt() {
        server.start()
        goOnline()
        val hub = ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())[CreationStreamVM::class.java]
        var started: StreamInitModel? = null
        var ended: ExitStreamOutputModel? = null

        GlobalScope.launch(Dispatchers.IO) {
            started = hub.fetchStreamInit(InitInputConfig("Morning talk", null, null, false, "shape-1"))
        }
        idleUntil { started != null }

        assertEquals(listOf("c-9", "s-9", "shape-1", "rtc-t", 42, "rtm-t"), started?.run {
            listOf(channelId, streamId, shapeID, rtcConfig.token, rtcConfig.userCommId, rtmConfig.token)
        })
        hub.initLiveStream(null, started!!, true)
        assertEquals(listOf("c-9", "s-9", "rtc-t", "rtm-t", 42, "h42"), hub.getLiveRepository()?.liveSpec?.run {
            listOf(channelId, streamId, rtcToken, rtmToken, rtcUuid, userId)
        })
        val sent = JSONObject(server.requests.first().body.readUtf8())
        assertEquals(listOf("POST", "Morning talk", false), listOf(server.requests.first().method, sent.getString("title"), sent.getBoolean("isScheduled")))

        GlobalScope.launch(Dispatchers.IO) {
            ended = hub.exitStream(ExitStreamInputModel(false, true, "s-9", "c-9"))
        }
        idleUntil { ended != null }

        assertEquals(true, ended?.isPreStop)
        assertEquals(listOf("/live/creation/v3/start", "/live/creation/v1/end"), server.requests.map { it.path })
        assertEquals("s-9", JSONObject(server.requests[1].body.readUtf8()).getString("streamId"))
    }
}
