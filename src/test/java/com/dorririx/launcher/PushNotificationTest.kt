package com.dorririx.launcher

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.activities.DeepLinkActivity
import com.google.firebase.messaging.RemoteMessage
import com.moengage.firebase.MoEFireBaseHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Issue 5's push display, from the program's start (as AppLauncherStartTest): the MoEngage
 * initializer registers the app's push listener, which hands a message that is not MoEngage's to
 * the home component's MessageHandler (NotificationHandler).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class PushNotificationTest {

    @Test
    fun aPushIsShownAndTappingItOpensItsLinkInDeepLinkActivity() {
        val link = UrlConfig.baseUrl + "discover/music"
        // What the push service hands the SDK when a message arrives
        MoEFireBaseHelper.getInstance().passPushPayload(
            RemoteMessage.Builder("sender@fcm.googleapis.com").setData(
                mapOf(
                    "titlev2" to "New videos",
                    "title" to "Fresh picks for you",
                    "ntid" to "n-42",
                    "nit" to "42",
                    "redirectLink" to link
                )
            ).build()
        )

        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        // The handler builds the notification on its background thread
        val end = System.currentTimeMillis() + 5000
        while (manager.getNotification(42) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val shown = manager.getNotification(42)
        assertEquals("New videos", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(DeepLinkActivity::class.java.name, tap.component!!.className)
        assertEquals(link, tap.dataString)
    }
}
