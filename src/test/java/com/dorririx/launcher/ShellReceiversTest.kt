package com.dorririx.launcher

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Looper
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.events.EventType
import com.dorririx.core.notifications.CancelNotificationBroadcastReceiver
import com.dorririx.listeners.QuizPopHideUpReceiver
import com.dorririx.listeners.QuizPopShowUpReceiver
import com.google.firebase.messaging.RemoteMessage
import com.moengage.firebase.MoEFireBaseHelper
import app.events2.EventManager
import app.modules.quiz.IntentExtraKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start (as AppLauncherStartTest): the manifest's
 * receivers get their broadcasts as the system delivers them.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ShellReceiversTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun dismissingAShownNotificationReachesTheCancelReceiverWhichFinishesTheBroadcast() {
        MoEFireBaseHelper.getInstance().passPushPayload(
            RemoteMessage.Builder("sender@fcm.googleapis.com").setData(
                mapOf(
                    "titlev2" to "New videos",
                    "title" to "Fresh picks for you",
                    "ntid" to "n-43",
                    "nit" to "43",
                    "redirectLink" to UrlConfig.baseUrl + "discover/music"
                )
            ).build()
        )
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { manager.getNotification(43) != null }

        // The user swipes the notification away: the system sends its delete intent
        val dismissed = manager.getNotification(43).deleteIntent
        val sent = shadowOf(dismissed).savedIntent
        assertEquals("n-43", sent.getStringExtra("ntid"))
        dismissed.send()
        idle()

        val receiver = receiverOf(CancelNotificationBroadcastReceiver::class.java)
        assertTrue(shadowOf(receiver).wentAsync())
        // The receiver's coroutine finishes the pending result it took with goAsync
        val pending = shadowOf(shadowOf(receiver).originalPendingResult)
        idleUntil { pending.future.isDone }
        assertTrue(pending.future.isDone)
    }

    @Test
    fun quizPopReceiversPostTheirEvents() {
        val received = mutableListOf<List<Any?>>()
        val observer = EventManager.EventObserver { id, args -> received += listOf(id) + args.toList(); false }
        EventManager.getInstance().addObserver(observer, EventType.QUIZ_POP_SHOW)
        EventManager.getInstance().addObserver(observer, EventType.QUIZ_POP_HIDE)
        try {
            app.sendBroadcast(
                Intent(app, QuizPopShowUpReceiver::class.java)
                    .putExtra(IntentExtraKeys.Binding.DISPLAY_ID(), 7L)
                    .putExtra(IntentExtraKeys.Binding.QUIZ_STORY_ID(), "story-9")
            )
            app.sendBroadcast(Intent(app, QuizPopHideUpReceiver::class.java))
            idleUntil { received.size == 2 }
        } finally {
            EventManager.getInstance().removeObserver(observer, EventType.QUIZ_POP_SHOW)
            EventManager.getInstance().removeObserver(observer, EventType.QUIZ_POP_HIDE)
        }
        assertEquals(
            listOf(listOf(EventType.QUIZ_POP_SHOW, 7L, "story-9"), listOf(EventType.QUIZ_POP_HIDE)),
            received
        )
    }

    private fun <T : BroadcastReceiver> receiverOf(type: Class<T>): T =
        type.cast(shadowOf(app).registeredReceivers.map { it.broadcastReceiver }.first { type.isInstance(it) })
}
