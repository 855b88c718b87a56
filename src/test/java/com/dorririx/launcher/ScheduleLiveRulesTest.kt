package com.dorririx.launcher

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.ScheduleUpcomingModel
import com.dorririx.creation.features.liveStream.ScheduleVM
import com.dorririx.creation.features.liveStream.StreamIdModel
import com.dorririx.creation.features.liveStream.analytics.CreationLoggerImp
import com.dorririx.creation.util.dialogs.ScheduleLiveDialog
import com.dorririx.homeImpl.creationConfig.CreationConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric

/**
 * Scheduling a live (from the start: ScheduleLiveStartTest): the host's schedule
 * view model's rules, on the started app, against a local stream server that keeps the host's
 * schedules — listing, creating and cancelling.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ScheduleLiveRulesTest {

    private val streams = mutableListOf(
        stream("s1", 100, "UPCOMING"), stream("s2", 200, "UPCOMING"), stream("s3", 50, "EXPIRED"),
        stream("s4", 80, "EXPIRED"), stream("s5", 300, "LIVE")
    )

    private val server: ProfileServer = ProfileServer { path ->
        val body = server.requests.last().body.clone().readUtf8()
        when (path) {
            "/live/creation/v3/schedule" -> """{"gsc":"700","data":{"streamData":[${streams.joinToString(",")}]}}"""
            "/live/creation/v2/schedule" -> JSONObject(body).let {
                stream("s6", it.getLong("time"), "UPCOMING", it.getString("title")).also { streams += it }
            }.let { """{"gsc":"700","data":$it}""" }
            "/live/creation/v1/schedule/cancel" ->
                if (streams.removeIf { it.contains("\"${JSONObject(body).getString("streamId")}\"") }) """{"gsc":"700"}""" else """{"gsc":"404"}"""
            else -> if (!path.startsWith("/v1/creation/getCreation")) null
                else """{"data":{"features":{"trends":[{"id":"t1","dname":"Music"}]}}}"""
        }
    }

    private fun stream(id: String, time: Long, tag: String, title: String = "Show $id") =
        """{"type":"$tag","tag":"$tag","title":"$title","time":$time,"streamId":"$id","channelId":"c-$id"}"""

    private val viewModels = ViewModelStore()

    private fun scheduleVM() = ViewModelProvider(viewModels, ViewModelProvider.NewInstanceFactory())[ScheduleVM::class.java]
        .apply { analyticsLogger = CreationLoggerImp() }

    private fun ScheduleVM.listed() = schedules.value.map { it.streamId }

    @After
    fun tearDown() {
        viewModels.clear()
        server.close()
    }

    @Test
    fun upcomingAndLiveStreamsComeFirstSoonestFirstThenThePastOnesLatestFirst() {
        server.start()
        goOnline()
        val vm = scheduleVM()

        vm.fetchSchedule()
        idleUntil { vm.schedules.value.isNotEmpty() }

        assertEquals(listOf("s1", "s2", "s5", "s4", "s3"), vm.listed())
        assertEquals("s3", vm.getScheduleAt(4)?.streamId)
        assertEquals(null, vm.getScheduleAt(5))
    }

    @Test
    fun aScheduledStreamIsListedInItsPlaceAndCancellingItTakesItOff() {
        server.start()
        goOnline()
        val vm = scheduleVM()

        vm.scheduleLive("Evening talk", "about tunes", 150, null, "https://img.example/p.png", listOf("t1"), 30, "UNISEX", listOf("a", "b", "c"))
        idleUntil { server.paths.size == 2 && vm.schedules.value.size == 6 }

        assertEquals(listOf("s1", "s6", "s2", "s5", "s4", "s3"), vm.listed())
        val sent = JSONObject(server.requests.first().body.readUtf8())
        assertEquals(listOf("Evening talk", 150L, 30, "UNISEX", "https://img.example/p.png"),
            listOf(sent.getString("title"), sent.getLong("time"), sent.getInt("duration"), sent.getString("contentRelevanceFor"), sent.getString("streamPreviewImage")))
        assertEquals("[\"a\",\"b\",\"c\"]", sent.getJSONArray("tags").toString())

        vm.deleteScheduled(StreamIdModel("c-s6", "s6"))
        idleUntil { vm.schedules.value.size == 5 && server.paths.size == 4 }

        assertEquals(listOf("s1", "s2", "s5", "s4", "s3"), vm.listed())
        assertEquals("PUT", server.requests[2].method)
    }

    @Test
    fun editingAScheduledLiveKeepsItsTitleAndSavesTheChangesToTheSameStream() {
        server.start().withBaseRemoteDataSource()
        goOnline()
        // The trends a live can be filed under come with the creation settings.
        runBlocking { CreationConfig.requestData() }
        val scheduled = ScheduleUpcomingModel(title = "Evening talk", epochTime = System.currentTimeMillis() + 86_400_000L,
            streamId = "s1", channelId = "c-s1").apply {
            tags = listOf("a", "b", "c"); trendIds = listOf("t1"); durationMin = 45
            streamPreviewImage = "https://img.example/p.png"; contentRelevanceFor = "FEMALE"
        }
        // The host's camera screen shows the dialog from its own fragments, as StreamCameraNavigator does.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val host = Fragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        ScheduleLiveDialog.newInstance(scheduled, "pre_live").show(host.childFragmentManager, "ScheduleLiveDialog")
        idle()
        val dialog = host.childFragmentManager.findFragmentByTag("ScheduleLiveDialog") as ScheduleLiveDialog
        val view = dialog.requireView()

        assertEquals("Evening talk", view.findViewById<EditText>(R.id.schedule_enter_title)!!.text.toString())
        view.findViewById<TextView>(R.id.schedule)!!.performClick()
        idleUntil { server.requests.any { it.method == "PUT" } }

        val sent = server.requests.first { it.method == "PUT" }
        assertEquals("PUT /live/creation/v2/schedule", "${sent.method} ${sent.path}")
        val body = JSONObject(sent.body.readUtf8())
        assertEquals(listOf("Evening talk", "s1", 45, "FEMALE", "[\"t1\"]"),
            listOf(body.getString("title"), body.getString("streamId"), body.getInt("duration"),
                body.getString("contentRelevanceFor"), body.getJSONArray("trendIds").toString()))
        closeScreen(controller)
    }
}
