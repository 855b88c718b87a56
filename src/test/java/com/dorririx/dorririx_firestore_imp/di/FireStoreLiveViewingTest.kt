package com.dorririx.dorririx_firestore_imp.di

import android.app.Application
import android.os.Looper
import app.analytics.events.EventLogger
import app.config2.SessionInfo
import com.dorririx.dorririx_core_live.datalayer.ViewerLiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_firestore_imp.source.FireStoreWriteHelper
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import live.events.MessageReceivedEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FireStoreLiveViewingTest {

    private val session = object : SessionInfo {
        override val name = "live"
        override val isVisible = false
        override val isEnabled = true
        override val count: Long? = 50L
    }

    private val logger = object : EventLogger {
        override fun logEvent(eventType: String, errorCode: Int?, errorMessage: String?, action: String?, context: String?, source: String?, extras: String?) {}
    }

    /** The stand-in calls back on the main looper, which is this test's thread: run it while waiting. */
    private fun <T> Deferred<T>.awaitOnMain(): T {
        val deadline = System.currentTimeMillis() + 5000
        while (!isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { await() }
    }

    @Test
    fun aViewerWhoJoinedTheStreamSeesTheHostsCommentAndLiveCount() {
        val app = FirebaseApp.initializeApp(
            RuntimeEnvironment.getApplication(),
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("live").setApiKey("key").build(),
            "live-viewing"
        )
        FireStoreLiveComponentHolder.setDependencies {
            object : FireStoreLiveDependencies {
                override fun getFirebaseAuth() = FirebaseAuth.getInstance(app)
                override val storageConfig = session
                override val firebaseApp = app
            }
        }
        val viewer = FireStoreLiveComponentHolder.componentApi
        val scope = CoroutineScope(Dispatchers.IO)
        viewer.actions.initialize(RuntimeEnvironment.getApplication(), "firestore", logger)
        val rtm = viewer.uiState.apply {
            liveSpec = ViewerLiveSpec("viewer1", "rtm-token", null, "channel9", "stream9", ClientRole.AUDIENCE, 0, 30, "720p", null, null, "block", null, null)
        }
        assertTrue(scope.async { viewer.actions.open() && rtm.open() }.awaitOnMain())

        val seen = Collections.synchronizedList(mutableListOf<String?>())
        scope.async { rtm.read() }.awaitOnMain()
            .filterIsInstance<MessageReceivedEvent>().onEach { seen.add(it.text) }.launchIn(scope)

        // The host's app writes to the same stream from elsewhere.
        val host = FireStoreWriteHelper("channel9", "stream9", session, app)
        host.addComments("m1", "{\"ty\":\"nm\",\"msg\":\"hello\"}", {})
        host.writeLiveCount("{\"ty\":\"lc\",\"count\":12}", {})
        scope.async { while (seen.size < 2) Thread.sleep(5) }.awaitOnMain()

        assertEquals(setOf("{\"ty\":\"nm\",\"msg\":\"hello\"}", "{\"ty\":\"lc\",\"count\":12}"), seen.toSet())
    }
}
