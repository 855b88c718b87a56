package com.dorririx.core.notifications

import android.app.Application
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CancelNotificationBroadcastReceiverTest {

    @Test
    fun onlyTheCancelActionIsHandledAndItsBroadcastIsFinished() {
        val app = RuntimeEnvironment.getApplication()
        // the manifest declares the receiver; Robolectric registers that instance
        val receiver = shadowOf(app).registeredReceivers
            .map { it.broadcastReceiver }
            .filterIsInstance<CancelNotificationBroadcastReceiver>()
            .single()

        app.sendBroadcast(Intent(app, CancelNotificationBroadcastReceiver::class.java).setAction("other"))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shadowOf(receiver).wentAsync())

        app.sendBroadcast(
            Intent(app, CancelNotificationBroadcastReceiver::class.java)
                .setAction("com.dorririx.core.intent.action.NOTIFICATION_CANCEL")
                .putExtra("ntid", "42")
        )
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(receiver).wentAsync())
        val finished = shadowOf(shadowOf(receiver).originalPendingResult).future
        val deadline = System.currentTimeMillis() + 5000
        while (!finished.isDone && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(finished.isDone)
    }
}
