package com.dorririx.launcher

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.activities.DeepLinkActivity
import com.google.firebase.messaging.RemoteMessage
import com.moengage.firebase.MoEFireBaseHelper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * The push display, from the program's start (as AppLauncherStartTest): the MoEngage
 * initializer registers the app's push listener, which hands a message that is not MoEngage's to
 * the home component's MessageHandler (NotificationHandler).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class PushNotificationTest {

    @Test
    fun aPushIsShownAndTappingItOpensItsLinkInDeepLinkActivity() {
        val link = UrlConfig.baseUrl + "discover/music"
        push(mapOf("titlev2" to "New videos", "title" to "Fresh picks for you", "ntid" to "n-42", "nit" to "42", "redirectLink" to link))

        val shown = shownNotification(42)
        assertEquals("New videos", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(DeepLinkActivity::class.java.name, tap.component!!.className)
        assertEquals(link, tap.dataString)

        // A BANNER push shows its image (from the local image server) as a big
        // picture.
        MockWebServer().use { images ->
            val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
            images.enqueue(MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png.toByteArray())))
            push(mapOf("titlev2" to "Tonight live", "title" to "Asha goes live at 9", "ntid" to "n-43", "nit" to "43",
                "ty" to "BANNER", "image" to images.url("/banner.png").toString(), "redirectLink" to link))

            val banner = shownNotification(43)
            assertEquals("Tonight live", banner.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
            assertEquals(Notification.BigPictureStyle::class.java.name, banner.extras.getString(Notification.EXTRA_TEMPLATE))
        }
        // Dismissing the older push reports its own id, not the newer one's
        assertEquals("n-42", shadowOf(shownNotification(42).deleteIntent).savedIntent.getStringExtra("ntid"))
    }

    /** What the push service hands the SDK when a message arrives. */
    private fun push(data: Map<String, String>) =
        MoEFireBaseHelper.getInstance().passPushPayload(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build())

    /** The notification posted under [id]; the handler builds it on its background thread. */
    private fun shownNotification(id: Int): Notification {
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        val end = System.currentTimeMillis() + 10000
        while (manager.getNotification(id) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return manager.getNotification(id)
    }
}
