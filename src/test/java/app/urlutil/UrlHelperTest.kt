package app.urlutil

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UrlHelperTest {

    @Test
    fun videoUrlTakesThePreferredExtensionAndPlainHttpBecomesHttps() {
        val prefs = listOf(".m3u8", ".webm")
        assertEquals("https://cdn.example.com/v/clip.webm", resolveVideoUrl("https://cdn.example.com/v/clip.mp4", prefs, 1))
        assertEquals("android.resource://pkg/raw/intro.mp4", resolveVideoUrl("android.resource://pkg/raw/intro.mp4", prefs, 0))
        assertNull(resolveVideoUrl("https://cdn.example.com/v/clip.mp4", prefs, 2))

        assertEquals("https://cdn.example.com/a", normalizeUrl("http://cdn.example.com/a"))
    }

    @Test
    fun anOrgHostStaysWholeWhenTheVideoExtensionChanges() {
        assertEquals("https://cdn.example.org/v/clip.webm", resolveVideoUrl("https://cdn.example.org/v/clip.org.mp4", listOf(".webm"), 0))
    }
}
