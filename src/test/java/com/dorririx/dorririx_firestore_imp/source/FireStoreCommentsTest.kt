package com.dorririx.dorririx_firestore_imp.source

import android.app.Application
import android.os.Looper
import app.config2.SessionInfo
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_firestore_imp.listeners.EventFlowHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rtmevents.InviteReceivedEvent

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FireStoreCommentsTest {

    private val session = object : SessionInfo {
        override val name = "live"
        override val isVisible = false
        override val isEnabled = true
        override val count: Long? = 50L
    }

    @Test
    fun aCommentSentByOneClientReachesAnotherWatchingTheSameStream() {
        val app = FirebaseApp.initializeApp(
            RuntimeEnvironment.getApplication(),
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("live").setApiKey("key").build()
        )!!
        val sender = FireStoreWriteHelper("channel1", "stream1", session, app)
        val watcher = FireStoreReadHelper("channel1", "stream1", session, app)
        val elsewhere = FireStoreReadHelper("channel1", "stream2", session, app)

        sender.addComments("m1", "first", {})
        shadowOf(Looper.getMainLooper()).idle()

        val seen = mutableListOf<String>()
        val seenElsewhere = mutableListOf<String>()
        val loaded = mutableListOf<Boolean>()
        watcher.observeComments({ seen.add(it) }, { loaded.add(it.isSuccess) })
        elsewhere.observeComments({ seenElsewhere.add(it) }, {})
        shadowOf(Looper.getMainLooper()).idle()

        var sent = false
        sender.addComments("m2", "second", { sent = it })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(true, sent)
        assertEquals(listOf(true), loaded)
        assertEquals(listOf("first", "second"), seen)
        assertEquals(emptyList<String>(), seenElsewhere)
    }

    @Test
    fun aViewersPendingInvitationReachesTheHostAsAnIncomingInvite() {
        val app = FirebaseApp.initializeApp(
            RuntimeEnvironment.getApplication(),
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("live").setApiKey("key").build(),
            "invites"
        )
        val events = EventFlowHolder()
        runBlocking(Dispatchers.Default) { events.getEventFlow().isActive() }
        val host = FireStoreManagerImp(events, session, app)
        host.joinChannel("channel3", "stream3", null)
        host.setClientRole(ClientRole.BROADCASTER)
        shadowOf(Looper.getMainLooper()).idle()

        // The viewer's app asks to join the host's stream.
        FirebaseFirestore.getInstance(app).collection("live/liveStream/channel3/stream3/streamInfo/invitations/channel3")
            .add(mapOf("inviteSender" to "viewer1", "invitePayload" to "{}", "inviteStatus" to 0L, "timestamp" to FieldValue.serverTimestamp()))
        shadowOf(Looper.getMainLooper()).idle()

        val event = runBlocking { withTimeout(5000) { events.getEventFlow().events().first() } }
        assertEquals("viewer1", (event as? InviteReceivedEvent)?.invitation()?.inviteId())
    }
}
