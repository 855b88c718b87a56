package com.dorririx.dorririx_firestore_imp.source

import android.app.Application
import android.os.Looper
import app.config2.SessionInfo
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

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
}
